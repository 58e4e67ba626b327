package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 解除与机顶盒账号的绑定
 */
public class UnbindAccountResult extends BaseResult {
}
