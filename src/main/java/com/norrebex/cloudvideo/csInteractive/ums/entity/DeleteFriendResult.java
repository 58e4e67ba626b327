package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 删除好友
 */
public class DeleteFriendResult extends BaseResult {
}
