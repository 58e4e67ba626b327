/*
 * Extends BaseResult with a UMSUser and three boolean flags for meeting call, video call and
 * monitor support, and moves them through a Parcel after BaseResult's fields. The Parcel
 * constructor reads exactly what writeToParcel writes: the user as a nested Parcelable, then the
 * three flags as single bytes in the same order.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class GetUserInfoResult extends BaseResult implements Parcelable{
    private UMSUser user;
    private boolean meetingCallSupport,videoCallSupport,monitorSupport;

    public GetUserInfoResult() {
    }

    public UMSUser getUser() {
        return user;
    }

    public void setUser(UMSUser user) {
        this.user = user;
    }

    public boolean isMeetingCallSupport() {
        return meetingCallSupport;
    }

    public void setMeetingCallSupport(boolean meetingCallSupport) {
        this.meetingCallSupport = meetingCallSupport;
    }

    public boolean isVideoCallSupport() {
        return videoCallSupport;
    }

    public void setVideoCallSupport(boolean videoCallSupport) {
        this.videoCallSupport = videoCallSupport;
    }

    public boolean isMonitorSupport() {
        return monitorSupport;
    }

    public void setMonitorSupport(boolean monitorSupport) {
        this.monitorSupport = monitorSupport;
    }

    protected GetUserInfoResult(Parcel in) {
        super(in);
        // Uses UMSUser's class loader so the nested object can be rebuilt; a null user written by
        // writeParcelable reads back as null.
        user = in.readParcelable(UMSUser.class.getClassLoader());
        meetingCallSupport = in.readByte() != 0;
        videoCallSupport = in.readByte() != 0;
        monitorSupport = in.readByte() != 0;
    }

    public static final Creator<GetUserInfoResult> CREATOR = new Creator<GetUserInfoResult>() {
        @Override
        public GetUserInfoResult createFromParcel(Parcel in) {
            return new GetUserInfoResult(in);
        }

        @Override
        public GetUserInfoResult[] newArray(int size) {
            return new GetUserInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(user, flags);
        // Each flag takes one byte, 1 or 0; swapping two of these writes without the matching
        // reads would silently exchange the flags.
        dest.writeByte((byte) (meetingCallSupport ? 1 : 0));
        dest.writeByte((byte) (videoCallSupport ? 1 : 0));
        dest.writeByte((byte) (monitorSupport ? 1 : 0));
    }
}
