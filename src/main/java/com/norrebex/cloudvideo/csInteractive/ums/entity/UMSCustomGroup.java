/*
 * Parcelable model of a custom group that holds identity, display text, two timestamps, admin
 * details and a list of UMSUser members. Its constructors each fill a different subset of fields
 * and leave the rest at null, zero or false, and every field has a setter. The Parcel constructor
 * and writeToParcel move ten fields in one fixed order, and CREATOR connects the Parcel
 * constructor to Android's unparcelling.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UMSCustomGroup implements Parcelable {
    private String groupGUID;

    public String getGroupGUID() {
        return groupGUID;
    }

    public int getMemCount() {
        return memCount;
    }

    public void setMemCount(int memCount) {
        this.memCount = memCount;
    }

    private int memCount;

    /**
     * Full constructor that sets every field except memCount and members, which stay 0 and null.
     */
    public UMSCustomGroup(String iconUrl, String groupGUID, String groupName, long updateTime, String groupType, String groupDescription, long memberRequestTime, boolean isAdmin, String adminGUID) {

        this.iconUrl = iconUrl;
        this.groupGUID = groupGUID;
        this.groupName = groupName;
        this.updateTime = updateTime;
        this.groupType = groupType;
        this.groupDescription = groupDescription;
        this.memberRequestTime = memberRequestTime;
        this.isAdmin = isAdmin;
        this.adminGUID = adminGUID;
    }

    /**
     * Sets only the icon and the name; groupGUID and every other field stay at their defaults.
     */
    public UMSCustomGroup(String iconUrl, String groupName) {
        this.iconUrl = iconUrl;
        this.groupName = groupName;

    }

    /**
     * Adds groupGUID to the two-field form; all remaining fields keep their defaults.
     */
    public UMSCustomGroup(String iconUrl, String groupGUID, String groupName) {
        this.iconUrl = iconUrl;
        this.groupGUID = groupGUID;
        this.groupName = groupName;

    }

    public UMSCustomGroup() {
    }

    public void setGroupGUID(String groupGUID) {
        this.groupGUID = groupGUID;
    }


    private String groupName;
    private String groupType;
    private String groupDescription;
    private String iconUrl;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String adminName) {
        this.groupName = adminName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    //更新时间戳
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private long memberRequestTime;

    public long getMemberRequestTime() {
        return memberRequestTime;
    }

    public void setMemberRequestTime(long memberRequestTime) {
        this.memberRequestTime = memberRequestTime;
    }

    /**
     * Parcelled as one byte, 1 for true and 0 for false, so any nonzero byte reads back as true.
     */
    private boolean isAdmin;

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    private String adminGUID;

    public String getAdminGUID() {
        return adminGUID;
    }

    public void setAdminGUID(String adminGUID) {
        this.adminGUID = adminGUID;
    }

    /**
     * Parcelled with writeTypedList and rebuilt with UMSUser.CREATOR. A null list stays null after
     * the round trip.
     */
    private List<UMSUser> members;

    public List<UMSUser> getMembers() {
        return members;
    }

    public void setMembers(List<UMSUser> members) {
        this.members = members;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<UMSCustomGroup> CREATOR = new Creator<UMSCustomGroup>() {
        @Override
        public UMSCustomGroup createFromParcel(Parcel in) {
            return new UMSCustomGroup(in);
        }

        @Override
        public UMSCustomGroup[] newArray(int size) {
            return new UMSCustomGroup[size];
        }
    };

    /**
     * Reads fields strictly in the order writeToParcel writes them. The parcel carries no field
     * names, so reordering only one side would shift every later value.
     */
    protected UMSCustomGroup(Parcel in) {
        groupGUID = in.readString();
        groupName = in.readString();
        groupType = in.readString();
        groupDescription = in.readString();
        iconUrl = in.readString();
        // The two timestamps are read as longs between the strings and the admin flag, matching
        // their position in writeToParcel.
        updateTime = in.readLong();
        memberRequestTime = in.readLong();
        isAdmin = in.readByte() != 0;
        adminGUID = in.readString();
        members = in.createTypedArrayList(UMSUser.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupGUID);
        dest.writeString(groupName);
        dest.writeString(groupType);
        dest.writeString(groupDescription);
        dest.writeString(iconUrl);
        dest.writeLong(updateTime);
        dest.writeLong(memberRequestTime);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(adminGUID);
        // The member list is written last, so any field added after it must also be read after
        // createTypedArrayList.
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
