/*
 * Wraps a list of meeting history records in a BaseResult and parcels it as the base fields
 * followed by the typed list. Each record is written by its own writeToParcel and rebuilt through
 * MeetingHistoryRecordItem.CREATOR.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class MeetingHistoryRecordToken extends BaseResult {

    private List<MeetingHistoryRecordItem> meetingHistoryRecordItems;

    /**
     * Leaves the list null until setMeetingHistoryRecordItems is called.
     */
    public MeetingHistoryRecordToken() {
    }

    public List<MeetingHistoryRecordItem> getMeetingHistoryRecordItems() {
        return meetingHistoryRecordItems;
    }

    public void setMeetingHistoryRecordItems(List<MeetingHistoryRecordItem> meetingHistoryRecordItems) {
        this.meetingHistoryRecordItems = meetingHistoryRecordItems;
    }



    protected MeetingHistoryRecordToken(Parcel in) {
        super(in);
        // This must come after super(in), because writeToParcel writes the base fields first. A
        // list written as null is read back as null.
        meetingHistoryRecordItems = in.createTypedArrayList(MeetingHistoryRecordItem.CREATOR);
    }

    public static final Creator<MeetingHistoryRecordToken> CREATOR = new Creator<MeetingHistoryRecordToken>() {
        @Override
        public MeetingHistoryRecordToken createFromParcel(Parcel in) {
            return new MeetingHistoryRecordToken(in);
        }

        @Override
        public MeetingHistoryRecordToken[] newArray(int size) {
            return new MeetingHistoryRecordToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(meetingHistoryRecordItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
