/*
 * Adds a meeting serial number to the BaseResult state and parcels it after the superclass data.
 * The Parcel constructor reads the superclass part first for the same reason, since a Parcel
 * carries no field names and is read back purely by order.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.rtc.BaseResult;

/**
 * 开始会议
 */
public class StartMeetingResult extends BaseResult {

    /**
     * 会议流水号
     */
    private String meetingSerialNumber;

    /**
     * Leaves meetingSerialNumber null until setMeetingSerialNumber is called.
     */
    public StartMeetingResult() {
    }

    public String getMeetingSerialNumber() {
        return meetingSerialNumber;
    }

    public void setMeetingSerialNumber(String meetingSerialNumber) {
        this.meetingSerialNumber = meetingSerialNumber;
    }

    protected StartMeetingResult(Parcel in) {
        super(in);
        meetingSerialNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, so any field added later must be written and read after it.
        dest.writeString(meetingSerialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartMeetingResult> CREATOR = new Creator<StartMeetingResult>() {
        @Override
        public StartMeetingResult createFromParcel(Parcel in) {
            return new StartMeetingResult(in);
        }

        @Override
        public StartMeetingResult[] newArray(int size) {
            return new StartMeetingResult[size];
        }
    };
}
