/*
 * Returns the serial number of a newly created meeting inside a BaseResult, parcelled as the base
 * fields followed by that single string.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 功能描述：返回新建会议bean
 */
public class newMeetingBean extends BaseResult {
    /**会议编号*/
    private String meetingSerialNumber;

    /**
     * Leaves the serial number null until it is set.
     */
    public newMeetingBean() {

    }

    public String getMeetingSerialNumber() {
        return meetingSerialNumber;
    }

    public void setMeetingSerialNumber(String meetingSerialNumber) {
        this.meetingSerialNumber = meetingSerialNumber;
    }

    protected newMeetingBean(Parcel in) {
        super(in);
        // This is read after super(in) to match writeToParcel, which writes the base fields before
        // the serial number. A null serial number round-trips as null.
        meetingSerialNumber = in.readString();
    }

    public static final Creator<newMeetingBean> CREATOR = new Creator<newMeetingBean>() {
        @Override
        public newMeetingBean createFromParcel(Parcel in) {
            return new newMeetingBean(in);
        }

        @Override
        public newMeetingBean[] newArray(int size) {
            return new newMeetingBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(meetingSerialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
