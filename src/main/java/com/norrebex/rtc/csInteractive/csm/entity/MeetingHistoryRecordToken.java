/*
 * Wraps a list of MeetingHistoryRecordItem entries around the inherited BaseResult state and moves
 * both through an Android Parcel. writeToParcel puts the superclass data first and the list
 * second, and the Parcel constructor reads them back in that same order, so any new field must go
 * at the same position in both methods.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class MeetingHistoryRecordToken extends BaseResult {

    private List<MeetingHistoryRecordItem> meetingHistoryRecordItems;

    public MeetingHistoryRecordToken(){}

    public List<MeetingHistoryRecordItem> getMeetingHistoryRecordItems() {
        return meetingHistoryRecordItems;
    }

    public void setMeetingHistoryRecordItems(List<MeetingHistoryRecordItem> meetingHistoryRecordItems) {
        this.meetingHistoryRecordItems = meetingHistoryRecordItems;
    }

    protected MeetingHistoryRecordToken(Parcel in) {
        super(in);
        // A list that was written as null comes back as null here, so callers must check it before
        // iterating.
        meetingHistoryRecordItems = in.createTypedArrayList(MeetingHistoryRecordItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(meetingHistoryRecordItems);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
