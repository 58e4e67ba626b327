package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 加入视频通话
 */
public class JoinVideoCallResult extends BaseResult {
}
