/*
 * A family-circle post: who uploaded it, the circle it belongs to, lists of image and video
 * entries, a description, a save date string, tag and id numbers, and a username and user URL. It
 * is parcelable on its own rather than through BaseResult. It nests the CSMImageInfoEntity and
 * CSMVideoInfoEntity lists inside its own parcel by way of their CREATOR fields. The full
 * constructor takes every field in declaration order, and the no-argument one leaves them all at
 * their defaults for the setters to fill.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//家庭圈

public class CSMFamilyCircleEntity implements Parcelable {

    private int uploadType;
    private String circleGUID;
    private int circleType;
    private String uploadUserId;

    private List<CSMImageInfoEntity> imageInfo;
    private List<CSMVideoInfoEntity> videoInfo;

    private String description;

    private String saveDate;//Server存储日期
    private int tagId;
    private int id;

    private String username;
    private String userUrl;

    public CSMFamilyCircleEntity() {
    }


    /**
     * Stores both lists by reference, so later changes the caller makes to either list show up in
     * this entity.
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

    /**
     * Returns the stored list itself, not a copy; adding or removing items through it changes this
     * entity.
     */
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
     * Reads fields in exactly the order writeToParcel writes them: int, string, int, string, two
     * typed lists, two strings, two ints, two strings. Moving a line on one side without the other
     * shifts every later read.
     */
    protected CSMFamilyCircleEntity(Parcel in) {
        uploadType = in.readInt();
        circleGUID = in.readString();
        circleType = in.readInt();
        uploadUserId = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a post
        // with no images or videos may come back holding null rather than an empty list.
        imageInfo = in.createTypedArrayList(CSMImageInfoEntity.CREATOR);
        videoInfo = in.createTypedArrayList(CSMVideoInfoEntity.CREATOR);
        description = in.readString();
        saveDate = in.readString();
        tagId = in.readInt();
        id = in.readInt();
        username = in.readString();
        userUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uploadType);
        dest.writeString(circleGUID);
        dest.writeInt(circleType);
        dest.writeString(uploadUserId);
        // Each element is written through its own writeToParcel; for CSMImageInfoEntity that is
        // two strings per image.
        dest.writeTypedList(imageInfo);
        dest.writeTypedList(videoInfo);
        dest.writeString(description);
        dest.writeString(saveDate);
        dest.writeInt(tagId);
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(userUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the object, the same way the list reads
     * above use the CREATOR of each nested type.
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
