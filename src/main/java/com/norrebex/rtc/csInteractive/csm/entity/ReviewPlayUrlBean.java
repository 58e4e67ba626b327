/*
 * Holds one fullURL string on top of BaseResult, set and read only through its plain getter and
 * setter.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 录像回放地址
 */
public class ReviewPlayUrlBean extends BaseResult {

    private String fullURL;

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }
}
