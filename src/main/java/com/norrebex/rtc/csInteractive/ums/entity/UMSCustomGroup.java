/*
 * Models a custom group: identifier, name, type, description, icon URL, two long time values, an
 * admin flag with an admin GUID, and a member list of UMSUser. Four constructors set different
 * subsets of these fields, and the rest stay null, 0 or false until a setter runs. The Parcel
 * constructor and writeToParcel share one fixed order, ending with the member list as a typed list
 * through UMSUser.CREATOR.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UMSCustomGroup implements Parcelable {
    private String groupGUID;
    private String groupName;
    private String groupType;
    private String groupDescription;
    private String iconUrl;
    /**
     * Both time fields are plain longs with no unit or conversion applied in this class; they stay
     * 0 unless a constructor or setter sets them.
     */
    private long updateTime;
    private long memberRequestTime;
    private boolean isAdmin;
    private String adminGUID;
    /**
     * No constructor fills this, so it stays null until setMembers runs or the object is rebuilt
     * from a parcel.
     */
    private List<UMSUser> members;

    // the guid argument is stored as groupGUID
    public UMSCustomGroup(String iconUrl,String guid,String groupName) {
        // Leaves type, description, both times, the admin data and members unset.
        this.iconUrl = iconUrl;
        this.groupGUID = guid;
        this.groupName = groupName;
    }

    /**
     * Sets every field except members, which stays null.
     */
    public UMSCustomGroup(String iconUrl, String groupGUID, String groupName, long updateTime
            , String groupType, String groupDescription, long memberRequestTime
            , boolean isAdmin, String adminGUID) {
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

    public UMSCustomGroup(String iconUrl,String groupName){
        // groupGUID stays null with this constructor, so a caller that needs an identifier must
        // call setGroupGUID.
        this.iconUrl = iconUrl;
        this.groupName = groupName ;
    }

    public UMSCustomGroup() {

    }

    public String getGroupGUID() {
        return groupGUID;
    }

    public void setGroupGUID(String groupGUID) {
        this.groupGUID = groupGUID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getMemberRequestTime() {
        return memberRequestTime;
    }

    public void setMemberRequestTime(long memberRequestTime) {
        this.memberRequestTime = memberRequestTime;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getAdminGUID() {
        return adminGUID;
    }

    public void setAdminGUID(String adminGUID) {
        this.adminGUID = adminGUID;
    }

    public List<UMSUser> getMembers() {
        return members;
    }

    public void setMembers(List<UMSUser> members) {
        this.members = members;
    }

    protected UMSCustomGroup(Parcel in) {
        groupGUID = in.readString();
        groupName = in.readString();
        groupType = in.readString();
        groupDescription = in.readString();
        iconUrl = in.readString();
        updateTime = in.readLong();
        memberRequestTime = in.readLong();
        isAdmin = in.readByte() != 0;
        adminGUID = in.readString();
        // A null list written by writeTypedList reads back as null, and a non-null one as an
        // ArrayList.
        members = in.createTypedArrayList(UMSUser.CREATOR);
    }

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

    @Override
    public int describeContents() {
        return 0;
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
        // isAdmin takes one byte, 1 or 0, between the second long and adminGUID; the Parcel
        // constructor reads it back at the same position.
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(adminGUID);
        dest.writeTypedList(members);
    }
}
