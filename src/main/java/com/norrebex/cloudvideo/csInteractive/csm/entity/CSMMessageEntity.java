/*
 * One message record that can travel in a Parcel between Android components. The Parcel
 * constructor reads the nine fields in the same order writeToParcel writes them. CREATOR is the
 * hook the platform uses to rebuild single instances and arrays.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条留言
 */
public class CSMMessageEntity implements Parcelable {
    private String messageId;
    private String fromUserId;
    private String toUserId;
    private String sessionId;
    private String shortCutImage;
    private boolean unread;
    private int timeInSecond;
    private String sendTime;
    private int processed;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShortCutImage(String shortCutImage) {
        this.shortCutImage = shortCutImage;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public int getTimeInSecond() {
        return timeInSecond;
    }

    public void setTimeInSecond(int timeInSecond) {
        this.timeInSecond = timeInSecond;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
    }

    public CSMMessageEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later value.
     */
    protected CSMMessageEntity(Parcel in) {
        messageId = in.readString();
        fromUserId = in.readString();
        toUserId = in.readString();
        sessionId = in.readString();
        shortCutImage = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores.
        unread = in.readByte() != 0;
        timeInSecond = in.readInt();
        sendTime = in.readString();
        processed = in.readInt();
    }

    /**
     * String fields may be null; Parcel writes and restores a null string as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(fromUserId);
        dest.writeString(toUserId);
        dest.writeString(sessionId);
        dest.writeString(shortCutImage);
        dest.writeByte(unread ? (byte) 1 : (byte) 0);
        dest.writeInt(timeInSecond);
        dest.writeString(sendTime);
        dest.writeInt(processed);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<CSMMessageEntity> CREATOR = new Creator<CSMMessageEntity>() {
        @Override
        public CSMMessageEntity createFromParcel(Parcel in) {
            return new CSMMessageEntity(in);
        }

        @Override
        public CSMMessageEntity[] newArray(int size) {
            return new CSMMessageEntity[size];
        }
    };
}
