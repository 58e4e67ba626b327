/*
 * An empty subclass of BaseResult: every field and method is inherited.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class ProcessFriendRequestResult extends BaseResult {
}
