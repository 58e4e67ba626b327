/*
 * Response object that adds a nested customer-user id to the BaseResult fields.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

public class CallCenterPickGuest extends BaseResult
{
    public CustomerUser customerUser;

    public static class CustomerUser
    {
        public String customerUserId;
    }
}
