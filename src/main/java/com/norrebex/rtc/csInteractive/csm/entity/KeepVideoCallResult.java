package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 视频通话保活
 */
public class KeepVideoCallResult extends BaseResult {
}
