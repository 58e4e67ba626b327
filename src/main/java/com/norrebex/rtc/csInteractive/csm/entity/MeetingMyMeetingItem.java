/*
 * Describes one meeting in the user's own meeting list: eight text fields plus two flags, all
 * public and also reachable through getters and setters. The CREATOR rebuilds an instance from a
 * Parcel through the protected constructor, which reads exactly what writeToParcel wrote: the
 * eight strings in declaration order, then the two flags as single bytes. Reordering or inserting
 * a field in one method but not the other shifts every later value.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingMyMeetingItem implements Parcelable {

    /**
     * Strings start as empty rather than null, but the setters and readString accept null, so an
     * instance that has passed through a setter or a Parcel may hold null.
     */
    public String startTime = "";
    public String hostId = "";
    public String hostName = "";
    public String myStatus = "";
    public String myStatusCH = "";
    public String meetingSn = "";
    public String meetingTitle = "";
    public String meetingStatusCH = "";
    /**
     * Both flags default to false in a freshly built instance.
     */
    public boolean isSchdule;
    //联动会议
    public boolean isInteractMode;

    public MeetingMyMeetingItem() {

    }

    protected MeetingMyMeetingItem(Parcel in) {
        startTime = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        myStatus = in.readString();
        myStatusCH = in.readString();
        meetingSn = in.readString();
        meetingTitle = in.readString();
        meetingStatusCH = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0, so 1 gives true and 0
        // gives false.
        isSchdule = in.readByte() != 0;
        isInteractMode = in.readByte() != 0;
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
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the order the Parcel constructor reads, with startTime first and
        // meetingStatusCH last among the strings.
        dest.writeString(startTime);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(myStatus);
        dest.writeString(myStatusCH);
        dest.writeString(meetingSn);
        dest.writeString(meetingTitle);
        dest.writeString(meetingStatusCH);
        // Each boolean goes out as one byte, 1 for true and 0 for false, matching the != 0 check
        // on read.
        dest.writeByte((byte) (isSchdule ? 1 : 0));
        dest.writeByte((byte) (isInteractMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
