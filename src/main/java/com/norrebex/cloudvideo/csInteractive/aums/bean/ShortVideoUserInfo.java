/*
 * Describes a short-video user on top of BaseResult: an id, a name, an area, a status, an avatar
 * path, and several int permission and limit values. It can be passed through a Parcel:
 * writeToParcel writes the base-class part first and then these nine fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Adding,
 * removing or reordering a field means changing both methods together, or every later field is
 * read from the wrong slot.
 */
package com.norrebex.cloudvideo.csInteractive.aums.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class ShortVideoUserInfo extends BaseResult {

    /**
     * 用户ID
     */
    private String shortVideoUserId;

    /**
     * 用户名称
     */
    public String name;

    /**
     * 所属组织
     */
    public String areaId;

    /**
     * 用户状态
     */
    public int userStatus;

    /**
     * 头像路径
     */
    public String imageUrl;

    /**
     * 审核权限
     */
    public int checkPower;

    /**
     * 终端上传权限
     */
    public int devicePublishPower;

    /**
     * 时长限制
     */
    public int durationLimit;

    /**
     * 接口平台共享级别
     */
    public int shareLevel;

    public String getShortVideoUserId() {
        return shortVideoUserId;
    }

    public void setShortVideoUserId(String shortVideoUserId) {
        this.shortVideoUserId = shortVideoUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCheckPower() {
        return checkPower;
    }

    public void setCheckPower(int checkPower) {
        this.checkPower = checkPower;
    }

    public int getDevicePublishPower() {
        return devicePublishPower;
    }

    public void setDevicePublishPower(int devicePublishPower) {
        this.devicePublishPower = devicePublishPower;
    }

    public int getDurationLimit() {
        return durationLimit;
    }

    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public int getShareLevel() {
        return shareLevel;
    }

    public void setShareLevel(int shareLevel) {
        this.shareLevel = shareLevel;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * bit mask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class data must be written first, because the Parcel constructor calls super(in)
        // before it reads these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.shortVideoUserId);
        dest.writeString(this.name);
        dest.writeString(this.areaId);
        dest.writeInt(this.userStatus);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.checkPower);
        dest.writeInt(this.devicePublishPower);
        dest.writeInt(this.durationLimit);
        dest.writeInt(this.shareLevel);
    }

    /**
     * Needed to create an instance without a Parcel, since declaring the Parcel constructor
     * removes the implicit default one.
     */
    public ShortVideoUserInfo() {
    }

    /**
     * Reads back in the same order writeToParcel wrote: the base-class fields, three strings, an int, a
     * string, then four ints.
     */
    protected ShortVideoUserInfo(Parcel in) {
        super(in);
        this.shortVideoUserId = in.readString();
        this.name = in.readString();
        this.areaId = in.readString();
        this.userStatus = in.readInt();
        this.imageUrl = in.readString();
        this.checkPower = in.readInt();
        this.devicePublishPower = in.readInt();
        this.durationLimit = in.readInt();
        this.shareLevel = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<ShortVideoUserInfo> CREATOR = new Parcelable.Creator<ShortVideoUserInfo>() {
        @Override
        public ShortVideoUserInfo createFromParcel(Parcel source) {
            return new ShortVideoUserInfo(source);
        }

        @Override
        public ShortVideoUserInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ShortVideoUserInfo[size];
        }
    };
}
