/*
 * Holds one alarm from the result list: numeric id, type name, area name and response time.
 */
package com.norrebex.cloudvideo.common.activity.alarm.bean;

/**
 * 一条警情
 */
public class Rows {
    /**
     * An int here, unlike the text id of OperationBean, so copying a row across needs a
     * conversion.
     */
    private int id;
    private String typeName;
    private String areaName;
    private String responseTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }
}
