/*
 * Result wrapping a list of UMSUser entries. It is parcelled as the BaseResult part followed by
 * the typed list, and the Parcel constructor reads both back in that same order.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class SearchUserResult extends BaseResult {
    private List<UMSUser> list;

    public List<UMSUser> getList() {
        return list;
    }

    public void setList(List<UMSUser> list) {
        this.list = list;
    }

    public static final Parcelable.Creator<SearchUserResult> CREATOR = new Parcelable.Creator<SearchUserResult>() {
        @Override
        public SearchUserResult createFromParcel(Parcel in) {
            return new SearchUserResult(in);
        }

        @Override
        public SearchUserResult[] newArray(int size) {
            return new SearchUserResult[size];
        }
    };

    protected SearchUserResult(Parcel in) {
        super(in);
        // A null list written by writeTypedList reads back as null rather than empty, so callers
        // of getList must be ready for null.
        list = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public SearchUserResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
