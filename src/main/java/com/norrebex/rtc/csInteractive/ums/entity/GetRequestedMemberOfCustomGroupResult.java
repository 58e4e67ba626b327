/*
 * Result holding the UMSUser members who requested to join a custom group. The list is parcelled
 * as a typed list after BaseResult's fields and rebuilt through UMSUser.CREATOR.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetRequestedMemberOfCustomGroupResult extends BaseResult{
	private List<UMSUser> members;

	public List<UMSUser> getMembers() {
		return members;
	}

	public void setMembers(List<UMSUser> members) {
		this.members = members;
	}
	

    /**
     * Android finds this static CREATOR to rebuild the result, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GetRequestedMemberOfCustomGroupResult> CREATOR = new Parcelable.Creator<GetRequestedMemberOfCustomGroupResult>() {
        public GetRequestedMemberOfCustomGroupResult createFromParcel(Parcel source) {
            return new GetRequestedMemberOfCustomGroupResult(source);
        }
        public GetRequestedMemberOfCustomGroupResult[] newArray(int size) {
            return new GetRequestedMemberOfCustomGroupResult[size];
        }
    };

    public GetRequestedMemberOfCustomGroupResult() {
        super();
    }

    /**
     * Must mirror writeToParcel: parent fields first, then the typed member list.
     */
    protected GetRequestedMemberOfCustomGroupResult(Parcel in) {
        super(in);
       // A null member list comes back as null, and an empty list comes back as an empty
       // ArrayList.
       this.members=in.createTypedArrayList(UMSUser.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes a length prefix, then each member through UMSUser's own writeToParcel.
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
