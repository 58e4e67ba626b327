package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 修改登录密码
 */
public class ChangePasswordResult extends BaseResult{

}
