/*
 * Adds a call sn string and an int error code to the BaseResult state and parcels both after the
 * superclass data, sn first and errorCode second, with the Parcel constructor reading in that
 * order.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.rtc.BaseResult;

public class StartVideoCallToken extends BaseResult {

    /**
     * 视频呼叫sn号
     */
    private String sn;

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * errorCode starts at 0 and sn at null until their setters run.
     */
    public StartVideoCallToken(){

    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    protected StartVideoCallToken(Parcel in) {
        super(in);
        sn = in.readString();
        // readInt must follow readString here; swapping them would misread the string's bytes as
        // the code.
        errorCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sn);
        dest.writeInt(errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartVideoCallToken> CREATOR = new Creator<StartVideoCallToken>() {
        @Override
        public StartVideoCallToken createFromParcel(Parcel in) {
            return new StartVideoCallToken(in);
        }

        @Override
        public StartVideoCallToken[] newArray(int size) {
            return new StartVideoCallToken[size];
        }
    };
}
