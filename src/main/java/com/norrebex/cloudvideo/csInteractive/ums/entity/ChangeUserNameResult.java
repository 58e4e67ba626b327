package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 更改用户名
 */
public class ChangeUserNameResult extends BaseResult {


}
