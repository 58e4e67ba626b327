/*
 * Carries a list of MeetingMyMeetingItem entries on top of the BaseResult state and parcels them,
 * the superclass data first and the typed list second, with the Parcel constructor reading in that
 * same order.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class MeetingMyMeetingItemToken extends BaseResult {

    /**
     * Package-private and unset until setList or the Parcel constructor runs, so it may be null.
     */
    List<MeetingMyMeetingItem> list;

    public MeetingMyMeetingItemToken(){

    }

    public List<MeetingMyMeetingItem> getList() {
        return list;
    }

    public void setList(List<MeetingMyMeetingItem> list) {
        this.list = list;
    }

    protected MeetingMyMeetingItemToken(Parcel in) {
        super(in);
        // A null list written by writeTypedList is read back as null.
        list = in.createTypedArrayList(MeetingMyMeetingItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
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
