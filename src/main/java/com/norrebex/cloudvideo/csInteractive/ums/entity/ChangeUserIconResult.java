/*
 * Result type that adds two result codes, 7 and 8, named for an oversized icon and bad icon data.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 修改头像
 */
public class ChangeUserIconResult extends BaseResult{

    public static final int ICON_SIZE_TOO_LARGE = 7;
    public static final int ICON_DATA_FORMAT_ERROR = 8;

}
