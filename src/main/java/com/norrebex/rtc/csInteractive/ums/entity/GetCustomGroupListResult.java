/*
 * Result carrying a list of UMSCustomGroup entries. The list is parcelled as a typed list after
 * BaseResult's fields and rebuilt element by element through UMSCustomGroup.CREATOR.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetCustomGroupListResult extends BaseResult{

	private List<UMSCustomGroup> groupList;

	public List<UMSCustomGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<UMSCustomGroup> groupList) {
		this.groupList = groupList;
	}
	
    public static final Parcelable.Creator<GetCustomGroupListResult> CREATOR = new Parcelable.Creator<GetCustomGroupListResult>() {
        public GetCustomGroupListResult createFromParcel(Parcel source) {
            return new GetCustomGroupListResult(source);
        }
        public GetCustomGroupListResult[] newArray(int size) {
            return new GetCustomGroupListResult[size];
        }
    };

    public GetCustomGroupListResult() {
        super();
    }

    /**
     * Must mirror writeToParcel: parent fields first, then the typed list.
     */
    protected GetCustomGroupListResult(Parcel in) {
        super(in);
       // Pairs with writeTypedList. A null list is written as length -1 and reads back as null,
       // while an empty list reads back as an empty ArrayList.
       this.groupList=in.createTypedArrayList(UMSCustomGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each group is written through its own writeToParcel, so UMSCustomGroup's format is
        // nested inside this one.
        dest.writeTypedList(groupList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
