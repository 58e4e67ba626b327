package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 拒绝视频呼叫
 */
public class RejectVideoCallResult extends BaseResult {
}
