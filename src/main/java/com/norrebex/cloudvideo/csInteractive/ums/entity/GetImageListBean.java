/*
 * A plain bean, not a BaseResult, for one selectable image with full and mini URLs, an extension,
 * a type and a GUID. All five fields have setters, but only GUID and imageUrl can be read back.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

/**
 * 可选头像图片
 */
public class GetImageListBean {
    private String extension;
    private String GUID;
    private String imageUrl;
    private String miniImageUrl;
    private String type;

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMiniImageUrl(String miniImageUrl) {
        this.miniImageUrl = miniImageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
