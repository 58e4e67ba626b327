/*
 * Collects phone numbers as strings on top of BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class GetSendPhoneResult  extends BaseResult{
    private List<String> sendphone = new ArrayList<>();

    /**
     * Appends rather than replaces, so calling it twice leaves both numbers in the list.
     */
    public void setSendphone(String phone) {
        sendphone.add(phone);
    }

    public List<String> getSendphone() {
        return sendphone;
    }

}
