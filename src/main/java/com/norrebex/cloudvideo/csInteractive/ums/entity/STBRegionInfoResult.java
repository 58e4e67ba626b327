/*
 * Extends BaseResult with one string field, bossAddr, exposed through a plain getter and setter.
 * It does not override any BaseResult method.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class STBRegionInfoResult extends BaseResult {
    private String bossAddr;

    public String getBossAddr() {
        return bossAddr;
    }

    public void setBossAddr(String bossAddr) {
        this.bossAddr = bossAddr;
    }
}
