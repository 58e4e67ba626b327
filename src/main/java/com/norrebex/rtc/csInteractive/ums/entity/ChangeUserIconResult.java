/*
 * Result of changing the user icon; it adds two icon-specific status codes, 9 and 10, to
 * BaseResult, with their meanings given beside each constant.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class ChangeUserIconResult extends BaseResult{
	
	public static final int ICON_SIZE_TOO_LARGE = 9; //修改用户头像失败，头像文件大小超过第三方服务器限制大小
	public static final int ICON_DATA_FORMAT_ERROR = 10; //三方服务器返回数据格式异常
	
}
