/*
 * Adds only a public int constant with value 7 to BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class ResetPasswordResult extends BaseResult {
    public static final int IDENTIFY_CODE_ERROR = 7;
}
