/*
 * Wraps a list of meeting entries in a base result so that it can cross a Parcel. Base fields go
 * first, then the list, with each entry flattened by MeetingMyMeetingItem's own parcel code.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class MeetingMyMeetingItemToken extends BaseResult {
    /**
     * Package-private with no initializer, so it is null until it is set or read from a Parcel.
     */
    List<MeetingMyMeetingItem> list ;

    public MeetingMyMeetingItemToken() {
    }

    public List<MeetingMyMeetingItem> getList() {
        return list;
    }

    public void setList(List<MeetingMyMeetingItem> list) {
        this.list = list;
    }


    // Parcelable 区域
    protected MeetingMyMeetingItemToken(Parcel in) {
        super(in);
        // A null list written by writeTypedList comes back as null.
        list=in.createTypedArrayList(MeetingMyMeetingItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    public static final Creator<MeetingMyMeetingItemToken> CREATOR = new Creator<MeetingMyMeetingItemToken>() {
        @Override
        public MeetingMyMeetingItemToken createFromParcel(Parcel in) {
            return new MeetingMyMeetingItemToken(in);
        }

        @Override
        public MeetingMyMeetingItemToken[] newArray(int size) {
            return new MeetingMyMeetingItemToken[size];
        }
    };
}
