/*
 * Plain holder for one first-level camera video option: its name, the currently selected value and
 * the second-level choices under it. It has getters only.
 */
package com.norrebex.cloudvideo.common.bean;

import java.util.List;

/**
 * 摄像头视频设置的一级选项：名称、当前选中的内容和它的二级选项
 */
public class CameraVideoOptionOneLevelListItemEntity {
    private String oneInfoName;
    private String selectContent;
    private List<CameraVideoOptionTwoLevelListItemEntity> twoListInfos;

    public String getOneInfoName() {
        return oneInfoName;
    }

    public String getSelectContent() {
        return selectContent;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entity.
     */
    public List<CameraVideoOptionTwoLevelListItemEntity> getTwoListInfos() {
        return twoListInfos;
    }
}
