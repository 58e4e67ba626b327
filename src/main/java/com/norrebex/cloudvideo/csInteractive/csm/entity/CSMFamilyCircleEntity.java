/*
 * Describes one shared post and moves it across Parcels: upload details, image or video lists,
 * description, save time, poster name and picture, and like data. It implements Parcelable
 * directly, so unlike the result types here no parent part is written. The image and video lists
 * are written through their own classes' parcel code, so those classes' field order is part of
 * this class's format as well. The no-argument constructor leaves every field null or 0.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CSMFamilyCircleEntity implements Parcelable {
    /**
     * The like fields fabuList, applyUUID, FabulousCount and userIcon are written to the
     * parcel after the other fields, so they survive when the object crosses a Parcel.
     */
    private List<String> fabuList;                   //点赞用户列表
    private String applyUUID;
    private int FabulousCount;                  //点赞数
    private String userIcon;                    //点赞用户头像


    private  int uploadType;                   //上传类型
    private String circleGUID;                  //文件GUID
    private int circleType;                     //文件类型 1-相册 2-视频
    private String uploadUserId;                //上传用户ID
    private List<CSMImageInfoEntity> imageInfo;
    private List<CSMVideoInfoEntity> videoInfo; //视频播放、视频海报url
    private String description;                 //视频描述
    private String saveDate;                    //保存时间
    private int tagId;                          //是否点赞
    private int id;
    private String username;                    //用户昵称
    private String userUrl;                     //用户头像url

    public List<String> getFabuList() {
        return fabuList;
    }

    public void setFabuList(List<String> fabuList) {
        this.fabuList = fabuList;
    }

    public String getApplyUUID() {
        return applyUUID;
    }

    public void setApplyUUID(String applyUUID) {
        this.applyUUID = applyUUID;
    }

    public int getFabulousCount() {
        return FabulousCount;
    }

    public void setFabulousCount(int fabulousCount) {
        FabulousCount = fabulousCount;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public CSMFamilyCircleEntity() {
    }

    /**
     * Fills the twelve post fields; fabuList, applyUUID, FabulousCount and userIcon stay null or 0
     * until their setters are called.
     */
    public CSMFamilyCircleEntity(int uploadType, String circleGUID, int circleType, String uploadUserId, List<CSMImageInfoEntity> imageInfo, List<CSMVideoInfoEntity> videoInfo, String description, String saveDate, int tagId, int id, String username, String userUrl) {
        this.uploadType = uploadType;
        this.circleGUID = circleGUID;
        this.circleType = circleType;
        this.uploadUserId = uploadUserId;
        this.imageInfo = imageInfo;
        this.videoInfo = videoInfo;
        this.description = description;
        this.saveDate = saveDate;
        this.tagId = tagId;
        this.id = id;
        this.username = username;
        this.userUrl = userUrl;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getCircleGUID() {
        return circleGUID;
    }

    public void setCircleGUID(String circleGUID) {
        this.circleGUID = circleGUID;
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public List<CSMImageInfoEntity> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(List<CSMImageInfoEntity> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public List<CSMVideoInfoEntity> getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(List<CSMVideoInfoEntity> videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    /**
     * Reads in the exact order writeToParcel writes; image and video lists come back through their
     * own CREATORs, and a list written as null reads back as null.
     */
    protected CSMFamilyCircleEntity(Parcel in) {
        this.uploadType = in.readInt();
        this.circleGUID = in.readString();
        this.circleType = in.readInt();
        this.uploadUserId = in.readString();
        this.imageInfo = in.createTypedArrayList(CSMImageInfoEntity.CREATOR);
        this.videoInfo = in.createTypedArrayList(CSMVideoInfoEntity.CREATOR);
        this.description = in.readString();
        this.saveDate = in.readString();
        this.tagId = in.readInt();
        this.id = in.readInt();
        this.username = in.readString();
        this.userUrl = in.readString();
        // createStringArrayList pairs with writeStringList; a null fabuList written there is read
        // back here as null rather than as an empty list.
        this.fabuList = in.createStringArrayList();
        this.applyUUID = in.readString();
        this.FabulousCount = in.readInt();
        this.userIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uploadType);
        dest.writeString(this.circleGUID);
        dest.writeInt(this.circleType);
        dest.writeString(this.uploadUserId);
        // writeTypedList writes a count and then each element through its writeToParcel; each list
        // must be read with createTypedArrayList at the same position and with the matching
        // CREATOR.
        dest.writeTypedList(this.imageInfo);
        dest.writeTypedList(this.videoInfo);
        dest.writeString(this.description);
        dest.writeString(this.saveDate);
        dest.writeInt(this.tagId);
        dest.writeInt(this.id);
        dest.writeString(this.username);
        dest.writeString(this.userUrl);
        dest.writeStringList(this.fabuList);
        dest.writeString(this.applyUUID);
        dest.writeInt(this.FabulousCount);
        dest.writeString(this.userIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readers to rebuild single posts or typed lists of them; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<CSMFamilyCircleEntity> CREATOR = new Creator<CSMFamilyCircleEntity>() {
        @Override
        public CSMFamilyCircleEntity createFromParcel(Parcel in) {
            return new CSMFamilyCircleEntity(in);
        }

        @Override
        public CSMFamilyCircleEntity[] newArray(int size) {
            return new CSMFamilyCircleEntity[size];
        }
    };
}
