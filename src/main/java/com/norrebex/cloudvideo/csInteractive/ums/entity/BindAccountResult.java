package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 绑定机顶盒账号
 */
public class BindAccountResult extends BaseResult {
}
