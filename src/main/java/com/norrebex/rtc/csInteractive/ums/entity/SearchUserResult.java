/*
 * Parcels a list of UMSUser entries after BaseResult's fields, writing it with writeTypedList and
 * rebuilding it through UMSUser.CREATOR.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class SearchUserResult extends BaseResult implements Parcelable{
    /**
     * Entries should be written and read as the same type, since writeTypedList calls each entry's
     * own writeToParcel while reading always goes through UMSUser.CREATOR.
     */
    private List<UMSUser> list;

    public SearchUserResult() {

    }

    public List<UMSUser> getList() {
        return list;
    }

    public void setList(List<UMSUser> list) {
        this.list = list;
    }

    protected SearchUserResult(Parcel in) {
        super(in);
        // A null list reads back as null; otherwise the result is an ArrayList of objects built by
        // UMSUser.CREATOR.
        list = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public static final Creator<SearchUserResult> CREATOR = new Creator<SearchUserResult>() {
        @Override
        public SearchUserResult createFromParcel(Parcel in) {
            return new SearchUserResult(in);
        }

        @Override
        public SearchUserResult[] newArray(int size) {
            return new SearchUserResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }
}
