package com.norrebex.cloudvideo.common.qqt.model;

/**
 * A named entry with a phone number, as the comment list shows it.
 */
public class SortModel {

    /**
     * Plain holder; name and phone number are null until set and are not checked.
     */
    private String name;
    private String phoneNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
