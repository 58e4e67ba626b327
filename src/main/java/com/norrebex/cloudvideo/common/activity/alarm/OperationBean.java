/*
 * Holds one alarm's id, type name, area name and response time as text. It also keeps a static
 * list that starts empty, belongs to no instance and is shared by the whole process.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警列表中的一行
 */
public class OperationBean {
    /**
     * Kept as text, while Rows holds the id as an int.
     */
    private String id;
    private String typeName;
    private String areaName;
    private String responseTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    /**
     * 已处理报警的缓存，首次显示时使用
     */
    public static List<OperationBean> handledAlarmsCache = new ArrayList<>();

}
