/*
 * Extends BaseResult with a list of GroupRowsBean and a total count. total is setter-only, so
 * callers can read only the list.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 群组列表
 */
public class getGroupListResult extends BaseResult {
    private int total;
    private List<GroupRowsBean> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public List<GroupRowsBean> getList() {
        return list;
    }

    public void setList(List<GroupRowsBean> list) {
        this.list = list;
    }
}
