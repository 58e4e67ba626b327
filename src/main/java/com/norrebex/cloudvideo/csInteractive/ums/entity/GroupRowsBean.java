/*
 * A plain bean, not a BaseResult, for one group with ids, a name, region data, a unit and a parent
 * GUID. Every field has a setter but none has a getter, so the values can be filled in but not
 * read back through this class.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

/**
 * 一个群组
 */
public class GroupRowsBean {
    private int id;
    /**
     * An int flag with no range check.
     */
    private int deleteFlag;
    private String GUID;
    private String imageGUID;
    private String name;
    private String regionGUID;
    private String regionName;
    private String unit;
    private String useParentGUID;

    public void setId(int id) {
        this.id = id;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public void setImageGUID(String imageGUID) {
        this.imageGUID = imageGUID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionGUID(String regionGUID) {
        this.regionGUID = regionGUID;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUseParentGUID(String useParentGUID) {
        this.useParentGUID = useParentGUID;
    }
}
