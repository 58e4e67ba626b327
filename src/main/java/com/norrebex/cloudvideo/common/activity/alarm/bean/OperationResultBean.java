/*
 * Adds a list of alarm rows to the common result fields of BaseResult; the list is null until set.
 */
package com.norrebex.cloudvideo.common.activity.alarm.bean;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 警情列表
 */
public class OperationResultBean extends BaseResult {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }
}
