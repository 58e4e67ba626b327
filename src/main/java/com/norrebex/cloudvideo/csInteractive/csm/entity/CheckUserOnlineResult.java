/*
 * Adds the online value to BaseResult as a string, "0" or "1" per its note, and the setter returns
 * this for chaining.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CheckUserOnlineResult extends BaseResult {
    private String online;    // 0:不在线  1:在线

    public String getOnline() {
        return online;
    }

    public CheckUserOnlineResult setOnline(String online) {
        this.online = online;
        return this;
    }
}
