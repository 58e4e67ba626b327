/*
 * Describes one meeting entry: start time, host id and name, the user's status in two forms,
 * serial number, title, a status text, and flags for scheduled and interactive mode. It implements
 * Parcelable directly rather than extending the base result. Its Parcel layout is eight strings in
 * field order followed by two flag bytes. Fields are public and also have getters and setters, so
 * both styles of access reach the same state.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议信息
 */
public class MeetingMyMeetingItem implements Parcelable {
    /**
     * Strings start as empty rather than null, so a freshly built item needs no null checks; a
     * field set to null later stays null through a Parcel round trip.
     */
    public String startTime = "";  //开始时间
    public String hostId = "";
    public String hostName = "";
    public String myStatus = "";
    public String myStatusCH = "";
    public String meetingSn = "";
    public String meetingTitle = "";
    public String meetingStatusCH = "";
    public boolean isSchdule;//是否还未开始
    public boolean isInteractMode;


    public MeetingMyMeetingItem() {
    }

    /**
     * Reads the eight strings and then the two flags in the order writeToParcel writes them. A
     * string written as null reads back as null, not as the empty default.
     */
    protected MeetingMyMeetingItem(Parcel in) {
        startTime = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        myStatus = in.readString();
        myStatusCH = in.readString();
        meetingSn = in.readString();
        meetingTitle = in.readString();
        meetingStatusCH = in.readString();
        // Any nonzero byte counts as true.
        isSchdule=in.readByte()!=0;
        isInteractMode=in.readByte()!=0;
    }


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public String getMyStatusCH() {
        return myStatusCH;
    }

    public void setMyStatusCH(String myStatusCH) {
        this.myStatusCH = myStatusCH;
    }

    public String getMeetingSn() {
        return meetingSn;
    }

    public void setMeetingSn(String meetingSn) {
        this.meetingSn = meetingSn;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public String getMeetingStatusCH() {
        return meetingStatusCH;
    }

    public void setMeetingStatusCH(String meetingStatusCH) {
        this.meetingStatusCH = meetingStatusCH;
    }

    public boolean isSchdule() {
        return isSchdule;
    }

    public void setSchdule(boolean schdule) {
        isSchdule = schdule;
    }

    public boolean isInteractMode() {
        return isInteractMode;
    }

    public void setInteractMode(boolean interactMode) {
        isInteractMode = interactMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(myStatus);
        dest.writeString(myStatusCH);
        dest.writeString(meetingSn);
        dest.writeString(meetingTitle);
        dest.writeString(meetingStatusCH);
        // Both flags are written as 1 or 0 after all the strings, matching the two readByte calls
        // that close the constructor.
        dest.writeByte((byte)(isSchdule?1:0));
        dest.writeByte((byte)(isInteractMode?1:0));
    }
    /**
     * createTypedArrayList in MeetingMyMeetingItemToken uses this to rebuild each entry.
     */
    public static final Creator<MeetingMyMeetingItem> CREATOR = new Creator<MeetingMyMeetingItem>() {
        @Override
        public MeetingMyMeetingItem createFromParcel(Parcel in) {
            return new MeetingMyMeetingItem(in);
        }

        @Override
        public MeetingMyMeetingItem[] newArray(int size) {
            return new MeetingMyMeetingItem[size];
        }
    };
}
