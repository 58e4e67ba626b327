package com.norrebex.rtc.csInteractive.cpns.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 注册用户结果
 */
public class RegisterUserResult extends BaseResult {

    /**
     * 验证码错误
     */
    public static final int IDENTIFY_CODE_ERROR = 9;
    /**
     * 用户名已被注册
     */
    public static final int ALREADY_REGISTERED = 10;
}
