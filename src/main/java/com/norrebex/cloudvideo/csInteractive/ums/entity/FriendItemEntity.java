/*
 * Entry for a friend list, with public fields and matching accessors, usable for bound users and
 * contacts alike. It can be passed between Android components as a Parcelable: writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Items sort by FirstPinYin through compareTo.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友列表的item，绑定户与联系人通用
 */

public class FriendItemEntity implements Parcelable, Comparable<FriendItemEntity> {
    public final int CUSTOMER_TYPE_STB = 0; // 机顶盒
    public final int CUSTOMER_TYPE_MOBILE = 1;// 手机
    public String name;
    public String cameraCode;
    public int id;
    /**
     * tel and guid start as empty strings on a new object, but reading a parcel sets them to null
     * if null was written.
     */
    public String tel = "";
    public String guid = "";
    public int type;
    public int customType;
    public boolean fromBindedUser; // 是否属于绑定用户，否则属于联系人

    public String PinYin;// 拼音
    public String FirstPinYin;// 首字母，用来排序的
    public String imageUrl;
    public String InvitationState;// 请求状态
    /**
     * Held as a boxed Boolean, so getFriend can return null, and callers must check for that
     * before unboxing.
     */
    private Boolean isFriend;// 是否是好友



    public FriendItemEntity() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; adding or moving a
     * field means changing both methods.
     */
    protected FriendItemEntity(Parcel in) {
        name = in.readString();
        cameraCode = in.readString();
        id = in.readInt();
        tel = in.readString();
        guid = in.readString();
        type = in.readInt();
        customType = in.readInt();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        fromBindedUser = in.readByte() != 0;
        PinYin = in.readString();
        FirstPinYin = in.readString();
        imageUrl = in.readString();
        InvitationState = in.readString();
        // A null isFriend comes back as false, never as null.
        isFriend = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild items from a parcel and to allocate arrays of them.
     */
    public static final Creator<FriendItemEntity> CREATOR = new Creator<FriendItemEntity>() {
        @Override
        public FriendItemEntity createFromParcel(Parcel in) {
            return new FriendItemEntity(in);
        }

        @Override
        public FriendItemEntity[] newArray(int size) {
            return new FriendItemEntity[size];
        }
    };

    public Boolean getFriend() {
        return isFriend;
    }

    public void setFriend(Boolean friend) {
        isFriend = friend;
    }

    public String getInvitationState() {
        return InvitationState;
    }

    public void setInvitationState(String invitationState) {
        InvitationState = invitationState;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public boolean isFromBindedUser() {
        return fromBindedUser;
    }

    public void setFromBindedUser(boolean fromBindedUser) {
        this.fromBindedUser = fromBindedUser;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(cameraCode);
        parcel.writeInt(id);
        parcel.writeString(tel);
        parcel.writeString(guid);
        parcel.writeInt(type);
        parcel.writeInt(customType);
        parcel.writeByte((byte) (fromBindedUser ? 1 : 0));
        parcel.writeString(PinYin);
        parcel.writeString(FirstPinYin);
        parcel.writeString(imageUrl);
        parcel.writeString(InvitationState);
        // isFriend may be unset when created with the default constructor
        parcel.writeByte((byte) (isFriend != null && isFriend ? 1 : 0));
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    @Override
    public int compareTo(FriendItemEntity another) {
        // Orders items by FirstPinYin using String.compareTo, which compares UTF-16 code units, so
        // "A" sorts before "a". FirstPinYin must be set on both items, or this throws
        // NullPointerException.
        return this.FirstPinYin.compareTo(another.FirstPinYin);
    }

}
