/*
 * Carries the result of a bound-account query, made of one account string and a list of item
 * entries, and moves it across Android Parcels. The parcel constructor reads the base fields, then
 * the string, then the list, in the same order that writeToParcel writes them, so the two must be
 * changed together.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 已绑定账号查询结果
 */

public class GetBindedDMSAccountResult extends BaseResult {
    public static final int URSER_UN_BINDED = 7;

    private String bindedAccount;
    private List<BindedDMSAccountItem> items;


    public String getBindedAccount() {
        return bindedAccount;
    }

    public void setBindedAccount(String bindedAccount) {
        this.bindedAccount = bindedAccount;
    }

    public List<BindedDMSAccountItem> getItems() {
        return items;
    }

    public void setItems(List<BindedDMSAccountItem> items) {
        this.items = items;
    }

    public GetBindedDMSAccountResult() {
    }


    protected GetBindedDMSAccountResult(Parcel in) {
        super(in);
        bindedAccount = in.readString();
        // A null list written by writeTypedList is read back as null, not as an empty list.
        items = in.createTypedArrayList(BindedDMSAccountItem.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<GetBindedDMSAccountResult> CREATOR = new Parcelable.Creator<GetBindedDMSAccountResult>() {
        @Override
        public GetBindedDMSAccountResult createFromParcel(Parcel in) {
            return new GetBindedDMSAccountResult(in);
        }

        @Override
        public GetBindedDMSAccountResult[] newArray(int size) {
            return new GetBindedDMSAccountResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, so its fields come before this class's fields, matching the
        // order the constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(bindedAccount);
        dest.writeTypedList(items);
    }
}
