/*
 * Adds a single fullURL string to BaseResult; it overrides none of BaseResult's methods and has no
 * Parcel code of its own for fullURL.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 *  返回视频直播播放地址， 没有可回看的地址
 */
public class CSMVideoMessagePlayResult extends BaseResult {
    private String fullURL;

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }
}
