/*
 * Holds the reply to starting a video or voice call: the base result plus one call serial number
 * string. The Parcel layout is the base fields followed by that string.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 *
 * 发起视频/语音呼叫
 */

public class StartVideoCallResult extends BaseResult{

    private String videoCallSerialNumber;

    public StartVideoCallResult() {
    }

    /**
     * Base fields must be read first because writeToParcel writes them first; otherwise the serial
     * number would take the base's leading value.
     */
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

    /**
     * Rebuilds instances through the protected constructor.
     */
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
