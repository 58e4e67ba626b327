/*
 * Adds a single int constant to the base result, with no fields or parcel code of its own.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class UploadResult extends BaseResult {
    /**
     * 上传错误
     */
    public static final int UPLOAD_ERROR = 7;
}
