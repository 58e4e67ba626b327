/*
 * Result type that adds no fields of its own beyond BaseResult.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

public class DelHistoryVideoCallInfo extends BaseResult
{
}
