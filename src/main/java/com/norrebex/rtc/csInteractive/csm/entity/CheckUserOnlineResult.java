/*
 * Result carrying an online-status string. Its setter returns this, so calls can be chained.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

public class CheckUserOnlineResult extends BaseResult
{
    /**
     * 在线状态
     */
    private String online;

    public String getOnline()
    {
        return online;
    }

    public CheckUserOnlineResult setOnline(String online)
    {
        this.online = online;
        return this;
    }
}
