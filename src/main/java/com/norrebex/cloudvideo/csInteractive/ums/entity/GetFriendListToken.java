/*
 * Holds a list of FriendItemEntity items on top of the base result. The list is parceled as a
 * typed list after the base fields and rebuilt through FriendItemEntity.CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetFriendListToken extends BaseResult {

    private List<FriendItemEntity> items;

    public GetFriendListToken() {
    }

    public List<FriendItemEntity> getItems() {
        return items;
    }

    public void setItems(List<FriendItemEntity> items) {
        this.items = items;
    }

    protected GetFriendListToken(Parcel in) {
        super(in);
        // Each item is rebuilt by FriendItemEntity.CREATOR. A list written as null comes back as
        // null.
        this.items = in.createTypedArrayList(FriendItemEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields to match the constructor, which reads super(in) first.
        dest.writeTypedList(this.items);
    }

    public static final Parcelable.Creator<GetFriendListToken> CREATOR = new Parcelable.Creator<GetFriendListToken>() {
        @Override
        public GetFriendListToken createFromParcel(Parcel source) {
            return new GetFriendListToken(source);
        }

        @Override
        public GetFriendListToken[] newArray(int size) {
            return new GetFriendListToken[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
