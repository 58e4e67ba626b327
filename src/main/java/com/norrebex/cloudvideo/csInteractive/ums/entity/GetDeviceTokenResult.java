/*
 * Holds the current device token string on top of the base result, and parcels it with writeString
 * after the base fields.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetDeviceTokenResult extends BaseResult {

    /**
     * 当前设备令牌
     */
    private String currentDeviceToken;

    public GetDeviceTokenResult() {
    }

    public String getCurrentDeviceToken() {
        return currentDeviceToken;
    }

    public void setCurrentDeviceToken(String currentDeviceToken) {
        this.currentDeviceToken = currentDeviceToken;
    }

    protected GetDeviceTokenResult(Parcel in) {
        super(in);
        // Read after super(in) to match the write order. A null token written with writeString
        // comes back as null.
        this.currentDeviceToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The base fields go first and the token last; the Parcel constructor depends on this
        // order.
        dest.writeString(this.currentDeviceToken);
    }

    public static final Parcelable.Creator<GetDeviceTokenResult> CREATOR = new Parcelable.Creator<GetDeviceTokenResult>() {
        @Override
        public GetDeviceTokenResult createFromParcel(Parcel source) {
            return new GetDeviceTokenResult(source);
        }

        @Override
        public GetDeviceTokenResult[] newArray(int size) {
            return new GetDeviceTokenResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
