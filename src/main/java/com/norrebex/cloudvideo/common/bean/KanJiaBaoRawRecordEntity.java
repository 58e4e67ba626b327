/*
 * Carries a raw record path and a state string between Android components as a Parcelable; the
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KanJiaBaoRawRecordEntity implements Parcelable {

    public static final Creator<KanJiaBaoRawRecordEntity> CREATOR = new Creator<KanJiaBaoRawRecordEntity>() {
        @Override
        public KanJiaBaoRawRecordEntity createFromParcel(Parcel in) {
            return new KanJiaBaoRawRecordEntity(in);
        }

        @Override
        public KanJiaBaoRawRecordEntity[] newArray(int size) {
            // Allocates an array of the requested size with every slot null.
            return new KanJiaBaoRawRecordEntity[size];
        }
    };

    private String rawRecordPath;
    private String state;

    public String getRawRecordPath() {
        return rawRecordPath;
    }

    public void setRawRecordPath(String rawRecordPath) {
        this.rawRecordPath = rawRecordPath;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Path goes first, then state; the Parcel constructor reads in that same order, so
        // changing one side alone swaps the two values.
        dest.writeString(this.rawRecordPath);
        dest.writeString(this.state);
    }

    public KanJiaBaoRawRecordEntity() {
    }

    protected KanJiaBaoRawRecordEntity(Parcel in) {
        this.rawRecordPath = in.readString();
        this.state = in.readString();
    }


}
