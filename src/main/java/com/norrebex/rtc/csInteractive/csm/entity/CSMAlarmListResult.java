package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

import java.util.List;

/**
 * One page of alarm entries with a total count and a boolean result flag, on top of BaseResult.
 * setResult and setTotalSize return this for chaining, while setAlarmList returns void and stores
 * the given list itself, which stays null until set.
 */
public class CSMAlarmListResult extends BaseResult {

    private boolean result;
    private int totalSize;

    private List<CSMAlarmInfoEntity> alarmList;

    public boolean isResult() {
        return result;
    }

    public CSMAlarmListResult setResult(boolean result) {
        this.result = result;
        return this;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public CSMAlarmListResult setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public List<CSMAlarmInfoEntity> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<CSMAlarmInfoEntity> alarmList) {
        this.alarmList = alarmList;
    }
}
