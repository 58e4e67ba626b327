package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 接听视频呼叫
 */
public class AcceptVideoCallResult extends BaseResult {
}
