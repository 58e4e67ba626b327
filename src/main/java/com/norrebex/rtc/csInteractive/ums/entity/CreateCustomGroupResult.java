/*
 * Result of creating a custom group; it adds no fields to BaseResult.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class CreateCustomGroupResult extends BaseResult{

}
