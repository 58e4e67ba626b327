/*
 * Holds a list of UMSCustomGroup entries plus an int groupSize. The list is parceled after the
 * base result's fields and rebuilt element by element through UMSCustomGroup.CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetCustomGroupListResult extends BaseResult {

    /**
     * Stored separately from groupList. Nothing in this class sets it from, or checks it against,
     * groupList.size().
     */
    private int groupSize;
    private List<UMSCustomGroup> groupList;

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public GetCustomGroupListResult() {
    }

    public List<UMSCustomGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<UMSCustomGroup> groupList) {
        this.groupList = groupList;
    }

    protected GetCustomGroupListResult(Parcel in) {
        super(in);
        // Each element is rebuilt by UMSCustomGroup.CREATOR. A list written as null comes back as
        // null, not as an empty list.
        this.groupList = in.createTypedArrayList(UMSCustomGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields. writeTypedList writes the element count and then each
        // group's own writeToParcel output.
        dest.writeTypedList(this.groupList);
    }

    public static final Parcelable.Creator<GetCustomGroupListResult> CREATOR = new Parcelable.Creator<GetCustomGroupListResult>() {
        @Override
        public GetCustomGroupListResult createFromParcel(Parcel source) {
            return new GetCustomGroupListResult(source);
        }

        @Override
        public GetCustomGroupListResult[] newArray(int size) {
            return new GetCustomGroupListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
