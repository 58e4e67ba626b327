package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 修改组内昵称
 */
public class UpdateNickNameInCustomGroupResult extends BaseResult {

}
