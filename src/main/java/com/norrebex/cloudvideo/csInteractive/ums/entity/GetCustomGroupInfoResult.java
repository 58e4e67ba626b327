/*
 * Wraps one UMSCustomGroup in a base result and parcels it as a nested Parcelable after the base
 * fields. The Parcel constructor reads it back in the same order.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetCustomGroupInfoResult extends BaseResult {

    /**
     * May be null. writeParcelable writes a null group as null, and readParcelable returns null
     * for it.
     */
    private UMSCustomGroup group;

    public GetCustomGroupInfoResult() {
    }

    public UMSCustomGroup getGroup() {
        return group;
    }

    public void setGroup(UMSCustomGroup group) {
        this.group = group;
    }

    protected GetCustomGroupInfoResult(Parcel in) {
        super(in);
        // UMSCustomGroup's class loader lets readParcelable resolve the class name stored by
        // writeParcelable and find its CREATOR.
        this.group = in.readParcelable(UMSCustomGroup.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.group, flags);
    }

    public static final Parcelable.Creator<GetCustomGroupInfoResult> CREATOR = new Parcelable.Creator<GetCustomGroupInfoResult>() {
        @Override
        public GetCustomGroupInfoResult createFromParcel(Parcel source) {
            return new GetCustomGroupInfoResult(source);
        }

        @Override
        public GetCustomGroupInfoResult[] newArray(int size) {
            return new GetCustomGroupInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
