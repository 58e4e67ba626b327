/*
 * Gson model of a video encoder settings reply: a ret code plus an "AVEnc.VideoEncode" object that
 * holds a channel value, a count and a list of per-stream encoder settings. Gson uses the field
 * names as JSON keys unless @SerializedName overrides them, so the capitalised names must match
 * the reply exactly. Keys missing from the reply leave ints at 0 and lists at null.
 */
package com.norrebex.cloudvideo.common.activity.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoEncodeBean {

    /**
     * The key contains a dot, which no Java name can, so the annotation maps it onto this field.
     */
    @SerializedName("AVEnc.VideoEncode")
    private AVEncVideoEncodeBean avEncVideoEncode;
    /**
     * Status code from the reply, stored as sent; nothing here interprets it.
     */
    private int ret;

    public AVEncVideoEncodeBean getAvEncVideoEncode() {
        return avEncVideoEncode;
    }

    public void setAvEncVideoEncode(AVEncVideoEncodeBean avEncVideoEncode) {
        this.avEncVideoEncode = avEncVideoEncode;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Static nested class, so Gson can create it without an outer instance.
     */
    public static class AVEncVideoEncodeBean {
        private int ViCh;
        @SerializedName("VideoEncode")
        private List<VideoEncodeBeanItem> VideoEncode;
        /**
         * Stored as sent; nothing here checks it against the size of VideoEncode.
         */
        private int VideoEncodeNum;

        public int getViCh() {
            return ViCh;
        }

        public void setViCh(int ViCh) {
            this.ViCh = ViCh;
        }

        public int getVideoEncodeNum() {
            return VideoEncodeNum;
        }

        public void setVideoEncodeNum(int VideoEncodeNum) {
            this.VideoEncodeNum = VideoEncodeNum;
        }

        /**
         * Returns the stored list itself, so changes to it show up in this bean.
         */
        public List<VideoEncodeBeanItem> getVideoEncode() {
            return VideoEncode;
        }

        public void setVideoEncode(List<VideoEncodeBeanItem> VideoEncode) {
            this.VideoEncode = VideoEncode;
        }

        public static class VideoEncodeBeanItem {
            private int MaxFrameRate;
            private int MinFrameRate;
            private int MinIFrame;
            private int Height;
            private int IFrame;
            private int FrameRate;
            private int MaxIFrame;
            private int RateCtrl;
            /**
             * The only text field among the scalar settings; stays null if the key is absent.
             */
            private String Encode;
            private int EncCh;
            private int Width;
            private int Bitrate;
            /**
             * List of width and height pairs, each read into a VideoResolutionOptBean.
             */
            private List<VideoResolutionOptBean> VideoResolutionOpt;
            /**
             * The field name is the JSON key, so its spelling must stay as it is.
             */
            private List<String> OpionEncode;

            public int getEncCh() {
                return EncCh;
            }

            public void setEncCh(int EncCh) {
                this.EncCh = EncCh;
            }

            public String getEncode() {
                return Encode;
            }

            public void setEncode(String Encode) {
                this.Encode = Encode;
            }

            public int getWidth() {
                return Width;
            }

            public void setWidth(int Width) {
                this.Width = Width;
            }

            public int getHeight() {
                return Height;
            }

            public void setHeight(int Height) {
                this.Height = Height;
            }

            public int getIFrame() {
                return IFrame;
            }

            public void setIFrame(int IFrame) {
                this.IFrame = IFrame;
            }

            public int getMaxIFrame() {
                return MaxIFrame;
            }

            public void setMaxIFrame(int MaxIFrame) {
                this.MaxIFrame = MaxIFrame;
            }

            public int getMinIFrame() {
                return MinIFrame;
            }

            public void setMinIFrame(int MinIFrame) {
                this.MinIFrame = MinIFrame;
            }

            public int getFrameRate() {
                return FrameRate;
            }

            public void setFrameRate(int FrameRate) {
                this.FrameRate = FrameRate;
            }

            public int getMaxFrameRate() {
                return MaxFrameRate;
            }

            public void setMaxFrameRate(int MaxFrameRate) {
                this.MaxFrameRate = MaxFrameRate;
            }

            public int getMinFrameRate() {
                return MinFrameRate;
            }

            public void setMinFrameRate(int MinFrameRate) {
                this.MinFrameRate = MinFrameRate;
            }

            public int getRateCtrl() {
                return RateCtrl;
            }

            public void setRateCtrl(int RateCtrl) {
                this.RateCtrl = RateCtrl;
            }

            public int getBitrate() {
                return Bitrate;
            }

            public void setBitrate(int Bitrate) {
                this.Bitrate = Bitrate;
            }

            /**
             * Returns the stored list, or null if the reply had no such key.
             */
            public List<VideoResolutionOptBean> getVideoResolutionOpt() {
                return VideoResolutionOpt;
            }

            public void setVideoResolutionOpt(List<VideoResolutionOptBean> VideoResolutionOpt) {
                this.VideoResolutionOpt = VideoResolutionOpt;
            }

            public List<String> getOpionEncode() {
                return OpionEncode;
            }

            public void setOpionEncode(List<String> OpionEncode) {
                this.OpionEncode = OpionEncode;
            }

            /**
             * Holds one width and height pair; both stay 0 if the entry lacks them.
             */
            public static class VideoResolutionOptBean {
                private int Width;
                private int Height;

                public int getWidth() {
                    return Width;
                }

                public void setWidth(int Width) {
                    this.Width = Width;
                }

                public int getHeight() {
                    return Height;
                }

                public void setHeight(int Height) {
                    this.Height = Height;
                }
            }
        }
    }
}
