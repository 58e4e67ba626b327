/*
 * Carries an alarm device's offline flag and error detail on top of BaseResult's fields, and moves
 * them across a Parcel. The Parcel constructor and writeToParcel must keep the same order:
 * superclass fields first, then the flag byte, then the detail string.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 告警设备
 */
public class AlarmDevice extends BaseResult {

    /**
     * Holds three states (null, true and false), and the parcel code preserves all three rather
     * than collapsing null into false.
     */
    private Boolean errorDeviceOffLine;//true --- 离线   false 或 null  在线

    private String errorDetail;

    public Boolean getErrorDeviceOffLine() {
        return errorDeviceOffLine;
    }

    public void setErrorDeviceOffLine(Boolean errorDeviceOffLine) {
        this.errorDeviceOffLine = errorDeviceOffLine;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public AlarmDevice() {}


    protected AlarmDevice(Parcel in) {
        super(in);
        byte tmpErrorDeviceOffLine = in.readByte();
        // Decoding maps 0 back to null and 1 to true; any other byte, including the 2 that
        // writeToParcel uses for false, reads as false.
        this.errorDeviceOffLine = tmpErrorDeviceOffLine == 0 ? null : tmpErrorDeviceOffLine == 1;
        this.errorDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Encoding is null to 0, true to 1 and false to 2. A single byte is enough because the
        // three values never overlap.
        dest.writeByte((byte) (this.errorDeviceOffLine == null ? 0 : this.errorDeviceOffLine ? 1 : 2));
        dest.writeString(this.errorDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlarmDevice> CREATOR = new Parcelable.Creator<AlarmDevice>() {
        @Override
        public AlarmDevice createFromParcel(Parcel source) {
            return new AlarmDevice(source);
        }

        @Override
        public AlarmDevice[] newArray(int size) {
            return new AlarmDevice[size];
        }
    };
}
