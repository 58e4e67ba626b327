package com.norrebex.rtc.csInteractive.csm.entity;

import com.norrebex.rtc.BaseResult;

/**
 * 请求上传ip，会议录像上传文件
 */
public class UploadResult extends BaseResult {
    /**
     * 上传失败 code
     */
    public static final int UPLOAD_ERROR = 9;
}
