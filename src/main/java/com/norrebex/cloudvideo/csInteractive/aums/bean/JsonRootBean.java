/*
 * Carries a check flag, a code, a message, a setup time and a waiting-check count on top of
 * BaseResult. Three of the setters return this so calls can be chained, but setMessage and setCode
 * return void and end a chain. The int fields start at 0 until they are set.
 */
package com.norrebex.cloudvideo.csInteractive.aums.bean;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class JsonRootBean extends BaseResult {

    private int checkFlag;
    private int code;
    private String message;
    private String setUpTime;
    private int waitCheckCount;

    public String getSetUpTime() {
        return setUpTime;
    }

    public JsonRootBean setSetUpTime(String setUpTime) {
        this.setUpTime = setUpTime;
        return this;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public JsonRootBean setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
        return this;
    }

    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public JsonRootBean setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
        return this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
