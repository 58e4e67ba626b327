/*
 * Maps a video encoder configuration JSON, using Gson annotations, into nested beans: a top-level
 * ret code plus an object holding a channel number, an encoder count and a list of per-stream
 * encoder settings, each with its own list of selectable resolutions. Gson fills the private
 * fields by reflection, so field names, or the SerializedName values where given, must match the
 * JSON keys exactly, capital letters included. Absent keys leave int fields at 0 and list fields
 * null, so lists need a null check before iterating.
 */
package com.norrebex.cloudvideo.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoEncodeEntity {


    /**
     * ret : 0
     * AVEnc.VideoEncode : {"ViCh":0,"VideoEncodeNum":8,"VideoEncode":[{"EncCh":0,"Encode":"emMain","Width":1920,"Height":1080,"IFrame":30,"MaxIFrame":30,"MinIFrame":20,"FrameRate":25,"MaxFrameRate":25,"MinFrameRate":20,"RateCtrl":1,"Bitrate":3072,"OpionEncode":["emMain","emExtra1","emExtra2"],"VideoResolutionOpt":[{"Width":1920,"Height":1080},{"Width":1280,"Height":720},{"Width":640,"Height":480},{"Width":320,"Height":240}]},{"EncCh":1,"Encode":"emExtra1","Width":640,"Height":480,"IFrame":30,"MaxIFrame":30,"MinIFrame":20,"FrameRate":15,"MaxFrameRate":30,"MinFrameRate":10,"RateCtrl":1,"Bitrate":256,"OpionEncode":["emMain","emExtra1","emExtra2"],"VideoResolutionOpt":[{"Width":1920,"Height":1080},{"Width":1280,"Height":720},{"Width":640,"Height":480},{"Width":320,"Height":240}]}]}
     */

    private int ret;
    /**
     * The JSON key contains a dot, which a Java field name cannot hold, so this annotation ties
     * the key AVEnc.VideoEncode to the avEncVideoEncode field; dropping it would leave the field
     * null after parsing.
     */
    @SerializedName("AVEnc.VideoEncode")
    private AVEncVideoEncodeBean avEncVideoEncode;

    /**
     * Returns the nested encoder object, or null when the key was absent from the parsed JSON.
     */
    public AVEncVideoEncodeBean get_$AVEncVideoEncode153() {
        return avEncVideoEncode;
    }

    public void set_$AVEncVideoEncode153(AVEncVideoEncodeBean avEncVideoEncode) {
        this.avEncVideoEncode = avEncVideoEncode;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Holds the object found under AVEnc.VideoEncode; its field names are capitalised to match the
     * JSON keys ViCh, VideoEncodeNum and VideoEncode.
     */
    public static class AVEncVideoEncodeBean {
        /**
         * ViCh : 0
         * VideoEncodeNum : 8
         * VideoEncode : [{"EncCh":0,"Encode":"emMain","Width":1920,"Height":1080,"IFrame":30,"MaxIFrame":30,"MinIFrame":20,"FrameRate":25,"MaxFrameRate":25,"MinFrameRate":20,"RateCtrl":1,"Bitrate":3072,"OpionEncode":["emMain","emExtra1","emExtra2"],"VideoResolutionOpt":[{"Width":1920,"Height":1080},{"Width":1280,"Height":720},{"Width":640,"Height":480},{"Width":320,"Height":240}]},{"EncCh":1,"Encode":"emExtra1","Width":640,"Height":480,"IFrame":30,"MaxIFrame":30,"MinIFrame":20,"FrameRate":15,"MaxFrameRate":30,"MinFrameRate":10,"RateCtrl":1,"Bitrate":256,"OpionEncode":["emMain","emExtra1","emExtra2"],"VideoResolutionOpt":[{"Width":1920,"Height":1080},{"Width":1280,"Height":720},{"Width":640,"Height":480},{"Width":320,"Height":240}]}]
         */

        private int ViCh;
        /**
         * Parsed as given and not derived from the list: in the sample above VideoEncodeNum is 8
         * while the VideoEncode array holds two entries, so the list size, not this count, bounds
         * a loop over the entries.
         */
        private int VideoEncodeNum;
        /**
         * The annotation repeats the field name, so renaming the Java field alone still maps this
         * key.
         */
        @SerializedName("VideoEncode")
        private List<VideoEncodeBeanItem> VideoEncode;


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

        public List<VideoEncodeBeanItem> getVideoEncode() {
            return VideoEncode;
        }

        public void setVideoEncode(List<VideoEncodeBeanItem> VideoEncode) {
            this.VideoEncode = VideoEncode;
        }

        /**
         * One encoder stream per entry: in the sample, EncCh 0 is emMain at 1920x1080 with
         * FrameRate 25 and Bitrate 3072, and EncCh 1 is emExtra1 at 640x480 with FrameRate 15 and
         * Bitrate 256.
         */
        public static class VideoEncodeBeanItem {
            /**
             * EncCh : 0
             * Encode : emMain
             * Width : 1920
             * Height : 1080
             * IFrame : 30
             * MaxIFrame : 30
             * MinIFrame : 20
             * FrameRate : 25
             * MaxFrameRate : 25
             * MinFrameRate : 20
             * RateCtrl : 1
             * Bitrate : 3072
             * OpionEncode : ["emMain","emExtra1","emExtra2"]
             * VideoResolutionOpt : [{"Width":1920,"Height":1080},{"Width":1280,"Height":720},{"Width":640,"Height":480},{"Width":320,"Height":240}]
             */

            private int EncCh;
            private String Encode;
            private int Width;
            private int Height;
            private int IFrame;
            /**
             * Each Min and Max pair reports a range from the JSON; nothing here checks that the
             * current value lies within it, as with FrameRate 15 between MinFrameRate 10 and
             * MaxFrameRate 30 in the sample.
             */
            private int MaxIFrame;
            private int MinIFrame;
            private int FrameRate;
            private int MaxFrameRate;
            private int MinFrameRate;
            private int RateCtrl;
            private int Bitrate;
            /**
             * Names of the encode streams offered as choices, such as emMain, emExtra1 and
             * emExtra2 in the sample; the key spelling OpionEncode must stay as written for Gson
             * to fill it.
             */
            private List<String> OpionEncode;
            /**
             * Resolution choices for this stream; the sample lists four, from 1920x1080 down to
             * 320x240.
             */
            private List<VideoResolutionOptBean> VideoResolutionOpt;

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

            public List<String> getOpionEncode() {
                return OpionEncode;
            }

            public void setOpionEncode(List<String> OpionEncode) {
                this.OpionEncode = OpionEncode;
            }

            public List<VideoResolutionOptBean> getVideoResolutionOpt() {
                return VideoResolutionOpt;
            }

            public void setVideoResolutionOpt(List<VideoResolutionOptBean> VideoResolutionOpt) {
                this.VideoResolutionOpt = VideoResolutionOpt;
            }

            /**
             * One width and height pair from VideoResolutionOpt, such as Width 1920 and Height
             * 1080; both stay 0 if a key is missing.
             */
            public static class VideoResolutionOptBean {
                /**
                 * Width : 1920
                 * Height : 1080
                 */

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
