/*
 * Adds one string, bossAddr, to BaseResult, read and changed only through a plain getter and
 * setter.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class STBRegionInfoResult extends BaseResult {
    private String bossAddr;

    public String getBossAddr() {
        return bossAddr;
    }

    public void setBossAddr(String bossAddr) {
        this.bossAddr = bossAddr;
    }
}
