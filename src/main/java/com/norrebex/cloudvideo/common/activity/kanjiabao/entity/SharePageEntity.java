/*
 * BaseResult plus one field, the share page URL string, with its getter and setter.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 摄像头分享页地址（UMS getSharePage）
 */
public class SharePageEntity extends BaseResult {
    private String sharePageUrl;

    public String getSharePageUrl() {
        return sharePageUrl;
    }

    public void setSharePageUrl(String sharePageUrl) {
        this.sharePageUrl = sharePageUrl;
    }
}
