package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 更新用户信息回执
 */
public class UpdateUserInfoResult extends BaseResult
{

}
