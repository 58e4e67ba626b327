/*
 * Holds one custom group name as a plain string, with a getter and a setter.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

/**
 * 自定义组
 */
public class CustomGroupEntity {

    // 组名
    private String CustomGroup;

    public String getCustomGroup() {
        return CustomGroup;
    }

    public void setCustomGroup(String customGroup) {
        CustomGroup = customGroup;
    }
}
