/*
 * Holds a list of UMSUser entries after the base result's fields, and parcels it as a typed list
 * that is rebuilt through UMSUser.CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetBindedAccountResultTV extends BaseResult {
    private List<UMSUser> list;

    public List<UMSUser> getList() {
        return list;
    }

    /**
     * Returns this so calls can be chained, as in new GetBindedAccountResultTV().setList(users).
     */
    public GetBindedAccountResultTV setList(List<UMSUser> list) {
        this.list = list;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a length of -1, and the constructor's createTypedArrayList
        // turns it back into null.
        dest.writeTypedList(this.list);
    }

    public GetBindedAccountResultTV() {
    }

    protected GetBindedAccountResultTV(Parcel in) {
        super(in);
        // Read after super(in) because the base fields sit first in the parcel.
        this.list = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public static final Parcelable.Creator<GetBindedAccountResultTV> CREATOR = new Parcelable.Creator<GetBindedAccountResultTV>() {
        @Override
        public GetBindedAccountResultTV createFromParcel(Parcel source) {
            return new GetBindedAccountResultTV(source);
        }

        @Override
        public GetBindedAccountResultTV[] newArray(int size) {
            return new GetBindedAccountResultTV[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
