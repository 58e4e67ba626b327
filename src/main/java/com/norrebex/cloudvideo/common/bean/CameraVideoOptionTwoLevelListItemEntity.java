/*
 * Holds the name of one second-level camera video option and exposes it read-only.
 */
package com.norrebex.cloudvideo.common.bean;

/**
 * 摄像头视频设置的二级选项
 */
public class CameraVideoOptionTwoLevelListItemEntity {
    private String twoInfoName;

    public String getTwoInfoName() {
        return twoInfoName;
    }
}
