/*
 * Carries whether a user exists, on top of BaseResult. It can be passed through a Parcel, with the
 * base fields written first and one byte for the flag after them.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CheckUserExistResult extends BaseResult {
    private boolean exist;

    public CheckUserExistResult() {

    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as a single byte: 1 for true and 0 for false.
        dest.writeByte(this.exist ? (byte) 1 : (byte) 0);
    }

    protected CheckUserExistResult(Parcel in) {
        super(in);
        // Any nonzero byte reads back as true, so only 0 gives false.
        this.exist = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CheckUserExistResult> CREATOR = new Parcelable.Creator<CheckUserExistResult>() {
        @Override
        public CheckUserExistResult createFromParcel(Parcel source) {
            return new CheckUserExistResult(source);
        }

        @Override
        public CheckUserExistResult[] newArray(int size) {
            return new CheckUserExistResult[size];
        }
    };
}
