package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 保存设备推送令牌
 */
public class SaveDeviceTokenResult extends BaseResult {
}
