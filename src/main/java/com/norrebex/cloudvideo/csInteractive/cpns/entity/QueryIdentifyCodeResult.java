/*
 * Carries a uuid string on top of BaseResult, plus a public constant with value 7. It can be
 * passed through a Parcel, with the base fields written first and the uuid after them.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class QueryIdentifyCodeResult extends BaseResult {
    public static final int REQUEST_TO_FREQUENT = 7;
    private String uuid;

    /**
     * Needed to create an instance without a Parcel, since declaring the Parcel constructor
     * removes the implicit default one.
     */
    public QueryIdentifyCodeResult() {

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uuid);
    }

    protected QueryIdentifyCodeResult(Parcel in) {
        super(in);
        // Must stay after super(in), matching the order used in writeToParcel.
        this.uuid = in.readString();
    }

    public static final Parcelable.Creator<QueryIdentifyCodeResult> CREATOR = new Parcelable.Creator<QueryIdentifyCodeResult>() {
        @Override
        public QueryIdentifyCodeResult createFromParcel(Parcel source) {
            return new QueryIdentifyCodeResult(source);
        }

        @Override
        public QueryIdentifyCodeResult[] newArray(int size) {
            return new QueryIdentifyCodeResult[size];
        }
    };
}
