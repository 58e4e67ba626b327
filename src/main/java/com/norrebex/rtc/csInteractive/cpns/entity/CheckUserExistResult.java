/*
 * Carries the yes/no answer of a user-existence check on top of the common BaseResult fields, and
 * can travel in an Android Parcel. The parcel constructor and writeToParcel must stay in step: the
 * base fields go first through super, then one byte for the flag.
 */
package com.norrebex.rtc.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

/**
 * 检查用户是否存在结果
 */
public class CheckUserExistResult extends BaseResult {
    private boolean exist;

    public CheckUserExistResult() {
        super();
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }


    protected CheckUserExistResult(Parcel in) {
        super(in);
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0, so the flag survives
        // the round trip unchanged.
        this.exist = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.exist ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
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
