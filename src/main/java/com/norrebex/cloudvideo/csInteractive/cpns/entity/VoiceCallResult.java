/*
 * Extends BaseResult with two string properties, callid and resultMsg, which stay null until set.
 * Neither is checked or parsed here.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 语音呼叫及查询余额的结果
 */
public class VoiceCallResult extends BaseResult {
    private String callid;
    private String resultMsg;

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
