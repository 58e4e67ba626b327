/*
 * Plain state of one tile: name, play URL, session id, an offline flag, a busy flag and the
 * selection order.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

/**
 * 多画面播放中的一路摄像头；isSelectIndex 为 -1 表示未选中，否则为选中的先后次序
 */
public class MorePlayEntity {
    private String name;
    private boolean errorDeviceOffLine;
    /**
     * Only written here; the class has no getter for it.
     */
    private boolean errorDeviceBusy;
    private String playUrl;
    private String sessionId;
    /**
     * Holds Java's int default of 0 until set, so the caller sets -1 to mark a tile as not
     * selected.
     */
    private int isSelectIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isErrorDeviceOffLine() {
        return errorDeviceOffLine;
    }

    public void setErrorDeviceOffLine(boolean errorDeviceOffLine) {
        this.errorDeviceOffLine = errorDeviceOffLine;
    }

    public void setErrorDeviceBusy(boolean errorDeviceBusy) {
        this.errorDeviceBusy = errorDeviceBusy;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getIsSelectIndex() {
        return isSelectIndex;
    }

    public void setIsSelectIndex(int isSelectIndex) {
        this.isSelectIndex = isSelectIndex;
    }
}
