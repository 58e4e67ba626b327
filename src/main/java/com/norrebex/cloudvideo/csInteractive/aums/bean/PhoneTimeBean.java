/*
 * Adds one int for the remaining time to BaseResult; its setter returns this, so it can be chained
 * right after construction.
 */
package com.norrebex.cloudvideo.csInteractive.aums.bean;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class PhoneTimeBean extends BaseResult {
    /**
     * 剩余时长
     */
    private int remainingTime;

    public int getRemainingTime() {
        return remainingTime;
    }

    public PhoneTimeBean setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
        return this;
    }
}
