/*
 * Result carrying one UMSCustomGroup. The group is parcelled right after BaseResult's own fields,
 * and a static CREATOR rebuilds the result from a Parcel.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class GetCustomGroupInfoResult extends BaseResult{

	private UMSCustomGroup group;

	public UMSCustomGroup getGroup() {
		return group;
	}

	public void setGroup(UMSCustomGroup group) {
		this.group = group;
	}
	

    /**
     * Android finds this static CREATOR to rebuild the result, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GetCustomGroupInfoResult> CREATOR = new Parcelable.Creator<GetCustomGroupInfoResult>() {
        public GetCustomGroupInfoResult createFromParcel(Parcel source) {
            return new GetCustomGroupInfoResult(source);
        }
        public GetCustomGroupInfoResult[] newArray(int size) {
            return new GetCustomGroupInfoResult[size];
        }
    };

    public GetCustomGroupInfoResult() {
        super();
    }

    /**
     * Reads the group after the parent's fields, matching writeToParcel; a null group round-trips
     * as null.
     */
    protected GetCustomGroupInfoResult(Parcel in) {
        super(in);
        // UMSCustomGroup's class loader lets the nested object's class be found during
        // unparcelling.
        this.group = in.readParcelable(UMSCustomGroup.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(group, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
