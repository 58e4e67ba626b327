/*
 * Extends BaseResult with an upload session id and an upload URL. Both are plain strings that stay
 * null until set, and this class does not check or combine them.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 摄像头开始对讲，返回上传会话
 */
public class StartTalkResult extends BaseResult {
    private String uploadSessionId;
    private String uploadUrl;

    public String getUploadSessionId() {
        return uploadSessionId;
    }

    public void setUploadSessionId(String uploadSessionId) {
        this.uploadSessionId = uploadSessionId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
