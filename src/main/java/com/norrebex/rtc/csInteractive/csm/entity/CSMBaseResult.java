/*
 * Adds nothing to BaseResult beyond a public no-argument constructor.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 监控中心接口统一包装对象
 */
public class CSMBaseResult extends BaseResult {
    public CSMBaseResult() {}
}
