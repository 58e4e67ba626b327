/*
 * Carries a raw JSON string alongside the fields of BaseResult, so the whole result can be passed
 * through an Android Parcel and rebuilt by CREATOR.
 */
package com.norrebex.rtc.csInteractive;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class ReturnJsonBaseResult extends BaseResult {

    private String json;

    public ReturnJsonBaseResult() {
    }

    protected ReturnJsonBaseResult(Parcel in) {
        // Reads the base fields first, matching writeToParcel, which writes super's fields before
        // json; changing either order corrupts the unparcelled object.
        super(in);
        this.json = in.readString();
    }

    public static final Parcelable.Creator<ReturnJsonBaseResult> CREATOR = new Parcelable.Creator<ReturnJsonBaseResult>() {
        @Override
        public ReturnJsonBaseResult createFromParcel(Parcel in) {
            return new ReturnJsonBaseResult(in);
        }

        @Override
        public ReturnJsonBaseResult[] newArray(int size) {
            return new ReturnJsonBaseResult[size];
        }
    };

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay last, mirroring the read order in the Parcel constructor.
        dest.writeString(this.json);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
