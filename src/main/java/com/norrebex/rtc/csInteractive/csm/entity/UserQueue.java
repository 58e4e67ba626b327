/*
 * Holds a public list of queued customer users, each carrying only a customer user id.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class UserQueue extends BaseResult {

    public List<User> customerUsers;

    public static class User {
        public String customerUserId;
    }
}
