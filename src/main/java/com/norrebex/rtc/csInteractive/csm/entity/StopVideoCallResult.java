package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 结束视频通话
 */
public class StopVideoCallResult extends BaseResult {
}
