/*
 * A BaseResult subclass with no fields and only a public no-argument constructor.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class ProcessFriendRequestResult extends BaseResult {

    public ProcessFriendRequestResult() {
    }


}
