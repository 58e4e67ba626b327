/*
 * Result carrying a list of UMSUser members that is parcelled after the BaseResult part. The
 * Parcel constructor reads the superclass state first and then the typed list, mirroring the order
 * used by writeToParcel.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetRequestedMemberOfCustomGroupResult extends BaseResult {
    private List<UMSUser> members;

    public List<UMSUser> getMembers() {
        return members;
    }

    public void setMembers(List<UMSUser> members) {
        this.members = members;
    }

    public static final Parcelable.Creator<GetRequestedMemberOfCustomGroupResult> CREATOR = new Parcelable.Creator<GetRequestedMemberOfCustomGroupResult>() {
        @Override
        public GetRequestedMemberOfCustomGroupResult createFromParcel(Parcel source) {
            return new GetRequestedMemberOfCustomGroupResult(source);
        }

        @Override
        public GetRequestedMemberOfCustomGroupResult[] newArray(int size) {
            return new GetRequestedMemberOfCustomGroupResult[size];
        }
    };

    protected GetRequestedMemberOfCustomGroupResult(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each element with UMSUser.CREATOR. A null list written by
        // writeTypedList reads back as null, not as an empty list.
        members = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public GetRequestedMemberOfCustomGroupResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay after super.writeToParcel so the write order matches the reads in the
        // Parcel constructor.
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
