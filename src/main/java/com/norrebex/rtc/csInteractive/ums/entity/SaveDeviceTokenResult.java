package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 保存设备推送令牌
 */
public class SaveDeviceTokenResult extends BaseResult {
}
