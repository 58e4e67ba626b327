/*
 * Result of a user name change; it adds no fields to BaseResult.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class ChangeUserNameResult extends BaseResult{

}
