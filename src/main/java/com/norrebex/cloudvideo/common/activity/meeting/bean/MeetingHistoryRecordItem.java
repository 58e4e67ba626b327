/*
 * Records one past meeting as plain strings and makes it Parcelable so that lists of these records
 * can travel inside a parcel. The strings are a serial number, two access passwords, the host id
 * and name, end and start times, a group id, a title and two sb-prefixed values. Nine fields are
 * public and also have getters and setters, so callers may set them either way; the last two are
 * private and reachable only through their accessors. No value is parsed or checked.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingHistoryRecordItem implements Parcelable {
    /**
     * 会议sn码
     */
    public String sn;
    /**
     * 观看密码
     */
    public String watchModePassword;
    /**
     * 互动密码
     */
    public String interactModePassword;
    /**
     * 会议主持人ID
     */
    public String hostId;
    /**
     * 会议结束时间
     */
    public String endTime;
    /**
     * 会议开始时间
     */
    public String startTime;
    /**
     * 会议组Id
     */
    public String groupId;
    /**
     * 会议主持人名字
     */
    public String hostName;
    /**
     * 会议标题
     */
    public String meetingTitle;

    /**
     * The accessors for sbGuestOrder sit above its declaration; this field is private, unlike the
     * nine above.
     */
    public String getSbGuestOrder() {
        return sbGuestOrder;
    }

    public void setSbGuestOrder(String sbGuestOrder) {
        this.sbGuestOrder = sbGuestOrder;
    }

    private String sbGuestOrder;

    public String getSbGUID() {
        return sbGUID;
    }

    public void setSbGUID(String sbGUID) {
        this.sbGUID = sbGUID;
    }

    private String sbGUID;


    /**
     * The no-argument constructor leaves every field null. Such an item still parcels, because
     * writeString accepts null and readString returns it as null.
     */
    public MeetingHistoryRecordItem() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getWatchModePassword() {
        return watchModePassword;
    }

    public void setWatchModePassword(String watchModePassword) {
        this.watchModePassword = watchModePassword;
    }

    public String getInteractModePassword() {
        return interactModePassword;
    }

    public void setInteractModePassword(String interactModePassword) {
        this.interactModePassword = interactModePassword;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }


    /**
     * Reads the eleven strings in the order writeToParcel writes them. Adding a field means adding
     * it at the same position on both sides.
     */
    protected MeetingHistoryRecordItem(Parcel in) {
        sn = in.readString();
        watchModePassword = in.readString();
        interactModePassword = in.readString();
        hostId = in.readString();
        endTime = in.readString();
        startTime = in.readString();
        groupId = in.readString();
        hostName = in.readString();
        meetingTitle = in.readString();
        sbGuestOrder = in.readString();
        // Reading exactly eleven strings matters inside a list, where the next entry's data
        // follows directly after this one; a count mismatch on either side shifts every later
        // entry.
        sbGUID = in.readString();
    }

    /**
     * MeetingHistoryRecordToken's createTypedArrayList call uses this to rebuild each entry of its
     * list.
     */
    public static final Creator<MeetingHistoryRecordItem> CREATOR = new Creator<MeetingHistoryRecordItem>() {
        @Override
        public MeetingHistoryRecordItem createFromParcel(Parcel in) {
            return new MeetingHistoryRecordItem(in);
        }

        @Override
        public MeetingHistoryRecordItem[] newArray(int size) {
            return new MeetingHistoryRecordItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors, which matches a class
        // that writes only strings.
        return 0;
    }

    /**
     * Write order is sn, the two passwords, hostId, endTime, startTime, groupId, hostName,
     * meetingTitle, sbGuestOrder, sbGUID. endTime comes before startTime here and in the constructor, and both sides
     * must keep that order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sn);
        parcel.writeString(watchModePassword);
        parcel.writeString(interactModePassword);
        parcel.writeString(hostId);
        parcel.writeString(endTime);
        parcel.writeString(startTime);
        parcel.writeString(groupId);
        parcel.writeString(hostName);
        parcel.writeString(meetingTitle);
        parcel.writeString(sbGuestOrder);
        parcel.writeString(sbGUID);
    }
}
