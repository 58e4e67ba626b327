package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 创建好友组
 */
public class CreateCustomGroupResult extends BaseResult {
}
