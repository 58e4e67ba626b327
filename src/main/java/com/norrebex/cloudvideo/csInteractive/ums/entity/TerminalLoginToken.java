/*
 * Extends BaseResult with the logged-in user's GUID, phone number, name, image URL, meeting power
 * and password, all as strings. GUID, name, imageUrl and password have getters. telephone and
 * meetingPower are setter-only, so they cannot be read back here.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 终端登录返回的用户信息
 */
public class TerminalLoginToken extends BaseResult {
    private String GUID;
    private String telephone;
    private String name;
    private String imageUrl;
    /**
     * A string rather than a number or flag, with no format check here.
     */
    private String meetingPower;
    private String password;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMeetingPower(String meetingPower) {
        this.meetingPower = meetingPower;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
