/*
 * Adds a video call serial number to the BaseResult state, parcels it after the superclass data
 * and reads it back in that same order. It also defines a busy-guest code for callers to compare
 * against.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.rtc.BaseResult;

public class StartVideoCallResult extends BaseResult {

    /**
     * Has the value 9, the same number UploadResult uses for UPLOAD_ERROR, so the value alone does
     * not tell which kind of result it came from.
     */
    public static final int GUEST_BUSY_ERROR = 9;

    private String videoCallSerialNumber;

    public StartVideoCallResult(){

    }

    protected StartVideoCallResult(Parcel in) {
        super(in);
        videoCallSerialNumber = in.readString();
    }

    public String getVideoCallSerialNumber() {
        return videoCallSerialNumber;
    }

    public void setVideoCallSerialNumber(String videoCallSerialNumber) {
        this.videoCallSerialNumber = videoCallSerialNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoCallSerialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartVideoCallResult> CREATOR = new Creator<StartVideoCallResult>() {
        @Override
        public StartVideoCallResult createFromParcel(Parcel in) {
            return new StartVideoCallResult(in);
        }

        @Override
        public StartVideoCallResult[] newArray(int size) {
            return new StartVideoCallResult[size];
        }
    };
}
