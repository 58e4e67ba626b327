package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 用于修改自定义群组的组名或者头像
 */
public class UpdateCustomGroupInfoResult extends BaseResult {


}
