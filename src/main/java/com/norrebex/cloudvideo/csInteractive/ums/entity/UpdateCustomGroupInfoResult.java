package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 更新分组名称回执
 */
public class UpdateCustomGroupInfoResult extends BaseResult
{

}
