/*
 * Extends BaseResult with a baseUrl, a count and a list of SliceBean time ranges. count and slice
 * are set separately, so nothing here guarantees that count equals the list size.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 云存储中某天可回看的时间段
 */
public class GetValidReviewRangeResult extends BaseResult {
    private int count;
    private String baseUrl;
    private List<SliceBean> slice;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<SliceBean> getSlice() {
        return slice;
    }

    public void setSlice(List<SliceBean> slice) {
        this.slice = slice;
    }

    /**
     * One range, with start and end times kept as strings plus a sig string. This class does no
     * parsing or ordering, and does not check that the start precedes the end.
     */
    public static class SliceBean {
        private String validStartTime;
        private String validEndTime;
        private String sig;

        public String getValidStartTime() {
            return validStartTime;
        }

        public void setValidStartTime(String validStartTime) {
            this.validStartTime = validStartTime;
        }

        public String getValidEndTime() {
            return validEndTime;
        }

        public void setValidEndTime(String validEndTime) {
            this.validEndTime = validEndTime;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }
}
