/*
 * Carries one user GUID string on top of BaseResult and can be passed through a Parcel, with the
 * base fields written first and the GUID after them.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class LoginResult extends BaseResult {
    private String userGUID;

    /**
     * Needed to create an instance without a Parcel, since declaring the Parcel constructor
     * removes the implicit default one.
     */
    public LoginResult() {

    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userGUID);
    }

    protected LoginResult(Parcel in) {
        super(in);
        // Must come after super(in) so the read position matches writeToParcel, which writes the
        // base part before the GUID.
        this.userGUID = in.readString();
    }

    public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel source) {
            return new LoginResult(source);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
