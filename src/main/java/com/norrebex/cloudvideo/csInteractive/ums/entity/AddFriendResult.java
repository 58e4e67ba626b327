package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 添加好友
 */
public class AddFriendResult extends BaseResult {
}
