package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 设置是否接收绑定用户的消息
 */
public class SetReceiveBindedUserMessageResult extends BaseResult {
}
