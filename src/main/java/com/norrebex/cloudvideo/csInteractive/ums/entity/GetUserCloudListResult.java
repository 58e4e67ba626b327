/*
 * Extends BaseResult with a list of CloudRows and a total count. total has a setter but no getter,
 * so callers can read only the list.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 用户云存储文件列表
 */
public class GetUserCloudListResult extends BaseResult {
    private int total;
    private List<CloudRows> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CloudRows> getList() {
        return list;
    }

    public void setList(List<CloudRows> list) {
        this.list = list;
    }
}
