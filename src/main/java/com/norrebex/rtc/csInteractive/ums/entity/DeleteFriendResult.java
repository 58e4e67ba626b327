/*
 * Result of deleting a friend; it adds no fields to BaseResult.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class DeleteFriendResult extends BaseResult{

}
