package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 更新备注名回执
 */
public class UpdateNickNameInCustomGroupResult extends BaseResult
{

}
