package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 更新用户信息的结果
 */
public class UpdateUserInfoResult extends BaseResult {


}
