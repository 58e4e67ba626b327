/*
 * Extends BaseResult with a single sessionId string, which is null until it is set.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 留言文件上传的结果
 */
public class UploadMessageResult extends BaseResult {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
