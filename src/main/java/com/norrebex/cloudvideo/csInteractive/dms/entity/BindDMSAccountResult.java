package com.norrebex.cloudvideo.csInteractive.dms.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 绑定机顶盒账号
 */
public class BindDMSAccountResult extends BaseResult {
}
