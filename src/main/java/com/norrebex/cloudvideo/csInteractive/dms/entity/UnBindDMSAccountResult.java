package com.norrebex.cloudvideo.csInteractive.dms.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 解除绑定，也用作只有成败的调用结果
 */
public class UnBindDMSAccountResult extends BaseResult {
}
