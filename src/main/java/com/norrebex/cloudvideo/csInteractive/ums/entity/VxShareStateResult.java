/*
 * Carries a serial number and its sharing flag on top of BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 查询视讯分享状态回执
 */
public class VxShareStateResult extends BaseResult
{
    public String serialNum;
    public boolean isShare;
}
