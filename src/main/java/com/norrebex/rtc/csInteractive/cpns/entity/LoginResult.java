/*
 * Holds the user GUID returned by a login on top of the BaseResult fields, and is rebuilt from a
 * Parcel through CREATOR.
 */
package com.norrebex.rtc.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class LoginResult extends BaseResult{

    private String userGUID;

    public LoginResult() {};

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    protected LoginResult(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the base fields before this string; a
        // null GUID goes through writeString and readString as null.
        this.userGUID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userGUID);
    }

    @Override
    public int describeContents() {
        return 0;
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
