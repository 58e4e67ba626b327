/*
 * Holds a list of FriendItemEntity rows and parcels it as a typed list after BaseResult's fields.
 * Each row is rebuilt through FriendItemEntity.CREATOR, so this format depends on the field order
 * inside FriendItemEntity.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

/**
 * Result that carries FriendItemEntity rows.
 */
public class GetFriendListToken extends BaseResult {

	private List<FriendItemEntity> items;

	public List<FriendItemEntity> getItems() {
		return items;
	}

	public void setItems(List<FriendItemEntity> items) {
		this.items = items;
	}

	
    public static final Parcelable.Creator<GetFriendListToken> CREATOR = new Parcelable.Creator<GetFriendListToken>() {
        public GetFriendListToken createFromParcel(Parcel source) {
            return new GetFriendListToken(source);
        }
        public GetFriendListToken[] newArray(int size) {
            return new GetFriendListToken[size];
        }
    };

    public GetFriendListToken() {
        super();
    }

    /**
     * Parent fields are read before the rows, mirroring writeToParcel.
     */
    protected GetFriendListToken(Parcel in) {
        super(in);
        // Each row is rebuilt through FriendItemEntity's Parcel constructor. A null list written
        // on the other side reads back as null.
        this.items = in.createTypedArrayList(FriendItemEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes a length prefix and then each row's own writeToParcel output.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
