/*
 * Extends BaseResult with a session id and a play URL, plus two flags that report a busy or
 * offline device.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 摄像头开始播放（直播或回看）的结果
 */
public class CSMIpcStartPlayResult extends BaseResult {
    private String sessionId;
    private String playUrl;
    /**
     * Independent flags that default to false, so a result can carry both, one or neither; nothing
     * here ties them to the session id or URL.
     */
    private boolean errorDeviceBusy;
    private boolean errorDeviceOffLine;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isErrorDeviceBusy() {
        return errorDeviceBusy;
    }

    public void setErrorDeviceBusy(boolean errorDeviceBusy) {
        this.errorDeviceBusy = errorDeviceBusy;
    }

    public boolean isErrorDeviceOffLine() {
        return errorDeviceOffLine;
    }

    public void setErrorDeviceOffLine(boolean errorDeviceOffLine) {
        this.errorDeviceOffLine = errorDeviceOffLine;
    }
}
