package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 邀请成员加入自定义群组
 */
public class CustomGroupInviteMemberResult extends BaseResult {
}
