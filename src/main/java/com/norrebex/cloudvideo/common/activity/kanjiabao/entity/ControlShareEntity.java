/*
 * BaseResult plus a sequenceId string, read and written through its getter and setter.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 开启或关闭摄像头分享（UMS controlShare）
 */
public class ControlShareEntity extends BaseResult {
    private String sequenceId;

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }
}
