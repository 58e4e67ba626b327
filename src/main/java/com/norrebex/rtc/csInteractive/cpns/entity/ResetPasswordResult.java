/*
 * Reset-password result that adds only the code value 9 for a wrong verification code.
 */
package com.norrebex.rtc.csInteractive.cpns.entity;

import com.norrebex.rtc.BaseResult;

public class ResetPasswordResult extends BaseResult {
    /**
     * 验证码错误
     */
    public static final int IDENTIFY_CODE_ERROR = 9;
}
