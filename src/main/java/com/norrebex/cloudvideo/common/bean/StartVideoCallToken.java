/*
 * Extends BaseResult with an error code and an sn string and sends both through a Parcel after the
 * inherited fields.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class StartVideoCallToken extends BaseResult {

    private int errorCode;
    private String sn;

    public StartVideoCallToken() {
        super();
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

    /**
     * Calls super(in) first so the base fields are consumed before sn and errorCode; the read
     * order, string then int, must match writeToParcel exactly.
     */
    protected StartVideoCallToken(Parcel in) {
        super(in);
        this.sn = in.readString();
        this.errorCode = in.readInt();
    }

    public static final Parcelable.Creator<StartVideoCallToken> CREATOR = new Parcelable.Creator<StartVideoCallToken>() {
        @Override
        public StartVideoCallToken createFromParcel(Parcel source) {
            return new StartVideoCallToken(source);
        }

        @Override
        public StartVideoCallToken[] newArray(int size) {
            return new StartVideoCallToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its own fields first, mirroring the super(in) call in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(sn);
        dest.writeInt(errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
