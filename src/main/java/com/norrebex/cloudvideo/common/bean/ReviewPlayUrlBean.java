/*
 * Adds one full URL string, with getter and setter, to the result fields inherited from
 * BaseResult.
 */
package com.norrebex.cloudvideo.common.bean;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class ReviewPlayUrlBean extends BaseResult {
    private String fullURL;

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }
}
