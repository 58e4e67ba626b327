/*
 * Result holding the custom groups the user has requested to join, as UMSCustomGroup entries. The
 * list is parcelled as a typed list after BaseResult's fields and rebuilt through
 * UMSCustomGroup.CREATOR.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetRequestedCustomGroupListResult extends BaseResult{

	private List<UMSCustomGroup> groupList;

	public List<UMSCustomGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<UMSCustomGroup> groupList) {
		this.groupList = groupList;
	}
	
    /**
     * Android finds this static CREATOR to rebuild the result, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GetRequestedCustomGroupListResult> CREATOR = new Parcelable.Creator<GetRequestedCustomGroupListResult>() {
        public GetRequestedCustomGroupListResult createFromParcel(Parcel source) {
            return new GetRequestedCustomGroupListResult(source);
        }
        public GetRequestedCustomGroupListResult[] newArray(int size) {
            return new GetRequestedCustomGroupListResult[size];
        }
    };

    public GetRequestedCustomGroupListResult() {
        super();
    }

    /**
     * Must mirror writeToParcel: parent fields first, then the typed group list.
     */
    protected GetRequestedCustomGroupListResult(Parcel in) {
        super(in);
       // A null list comes back as null, and an empty list comes back as an empty ArrayList.
       this.groupList=in.createTypedArrayList(UMSCustomGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes a length prefix, then each group through UMSCustomGroup's own writeToParcel.
        dest.writeTypedList(groupList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
