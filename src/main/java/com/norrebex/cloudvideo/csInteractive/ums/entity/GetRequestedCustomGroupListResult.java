/*
 * Holds a list of UMSCustomGroup entries on top of the base result. The list is written as a typed
 * list after the base fields and read back in the same order through UMSCustomGroup.CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetRequestedCustomGroupListResult extends BaseResult {

    /**
     * May be null. A null list is written as a length of -1 and comes back as null, not as an
     * empty list.
     */
    private List<UMSCustomGroup> groupList;

    public GetRequestedCustomGroupListResult() {
    }

    public List<UMSCustomGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<UMSCustomGroup> groupList) {
        this.groupList = groupList;
    }

    protected GetRequestedCustomGroupListResult(Parcel in) {
        super(in);
        // Read after super(in) to match the write order. Each group is rebuilt by
        // UMSCustomGroup.CREATOR.
        this.groupList = in.createTypedArrayList(UMSCustomGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The base fields go first; the list follows with its element count and then each group's
        // own writeToParcel output.
        dest.writeTypedList(this.groupList);
    }

    public static final Parcelable.Creator<GetRequestedCustomGroupListResult> CREATOR = new Parcelable.Creator<GetRequestedCustomGroupListResult>() {
        @Override
        public GetRequestedCustomGroupListResult createFromParcel(Parcel source) {
            return new GetRequestedCustomGroupListResult(source);
        }

        @Override
        public GetRequestedCustomGroupListResult[] newArray(int size) {
            return new GetRequestedCustomGroupListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
