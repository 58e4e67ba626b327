/*
 * One stored file entry, made Serializable so it can be written out with its string fields and a
 * double size. Only id, fileType and cloudFile have getters. The other four fields can be set but
 * not read back through this class.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import java.io.Serializable;

/**
 * 云存储中的一个文件（图片或视频）
 */
public class CloudRows implements Serializable {
    private String id;
    /**
     * A double with no unit stated here; it defaults to 0.0.
     */
    private double fileSize;
    private String fileType;
    private String sourceFile;
    private String userId;
    private String uploadTime;
    private String cloudFile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(String cloudFile) {
        this.cloudFile = cloudFile;
    }
}
