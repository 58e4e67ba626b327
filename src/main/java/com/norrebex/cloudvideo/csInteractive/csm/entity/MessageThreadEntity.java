/*
 * Summary of one conversation with another user, parcelable so it can be handed between Android
 * components. The Parcel constructor reads the five fields in the order writeToParcel writes them,
 * and CREATOR rebuilds single instances and arrays.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 留言会话：与一个用户的留言汇总
 */
public class MessageThreadEntity implements Parcelable {
    private String otherUserId;
    private int totalCount;
    /**
     * An int flag rather than a boolean, stored and parcelled as is with no range check.
     */
    private int isTop;
    private String lastMessageTime;
    private int unreadCount;

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public MessageThreadEntity() {
    }

    /**
     * Read order must mirror writeToParcel exactly. For example, swapping the two readInt calls
     * here would exchange totalCount and isTop.
     */
    protected MessageThreadEntity(Parcel in) {
        otherUserId = in.readString();
        totalCount = in.readInt();
        isTop = in.readInt();
        lastMessageTime = in.readString();
        unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otherUserId);
        dest.writeInt(totalCount);
        dest.writeInt(isTop);
        dest.writeString(lastMessageTime);
        dest.writeInt(unreadCount);
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<MessageThreadEntity> CREATOR = new Creator<MessageThreadEntity>() {
        @Override
        public MessageThreadEntity createFromParcel(Parcel in) {
            return new MessageThreadEntity(in);
        }

        @Override
        public MessageThreadEntity[] newArray(int size) {
            return new MessageThreadEntity[size];
        }
    };
}
