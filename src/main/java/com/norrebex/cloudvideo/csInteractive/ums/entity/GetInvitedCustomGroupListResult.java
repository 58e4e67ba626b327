/*
 * Holds a list of UMSCustomGroup entries on top of the base result. The list is parceled as a
 * typed list after the base fields and rebuilt through UMSCustomGroup.CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetInvitedCustomGroupListResult extends BaseResult {

    /**
     * May be null. writeTypedList writes a null list as a length of -1, and createTypedArrayList
     * turns that back into null.
     */
    private List<UMSCustomGroup> groupList;

    public GetInvitedCustomGroupListResult() {
    }

    public List<UMSCustomGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<UMSCustomGroup> groupList) {
        this.groupList = groupList;
    }

    protected GetInvitedCustomGroupListResult(Parcel in) {
        super(in);
        // Read after super(in) because the base fields come first in the parcel. Each group is
        // rebuilt by UMSCustomGroup.CREATOR.
        this.groupList = in.createTypedArrayList(UMSCustomGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the element count and then each group's own writeToParcel output, after the base
        // fields.
        dest.writeTypedList(this.groupList);
    }

    public static final Parcelable.Creator<GetInvitedCustomGroupListResult> CREATOR = new Parcelable.Creator<GetInvitedCustomGroupListResult>() {
        @Override
        public GetInvitedCustomGroupListResult createFromParcel(Parcel source) {
            return new GetInvitedCustomGroupListResult(source);
        }

        @Override
        public GetInvitedCustomGroupListResult[] newArray(int size) {
            return new GetInvitedCustomGroupListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
