/*
 * Holds a list of UMSUser friends, a flag for unconfirmed friends and a long
 * friendshipLastModifyTime. writeToParcel and the Parcel constructor handle them in the same
 * order: base fields, then the list, then the flag as one byte, then the long. Any new field has
 * to be added at the same position on both sides.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetFriendListResult extends BaseResult {

    private List<UMSUser> list;
    private boolean hasUnconfirmedFriend;
    /**
     * Parceled with writeLong, so the full 64-bit value comes back unchanged.
     */
    private long friendshipLastModifyTime;

    public GetFriendListResult() {
    }

    public List<UMSUser> getList() {
        return list;
    }

    public void setList(List<UMSUser> list) {
        this.list = list;
    }

    public boolean isHasUnconfirmedFriend() {
        return hasUnconfirmedFriend;
    }

    public void setHasUnconfirmedFriend(boolean hasUnconfirmedFriend) {
        this.hasUnconfirmedFriend = hasUnconfirmedFriend;
    }

    public long getFriendshipLastModifyTime() {
        return friendshipLastModifyTime;
    }

    public void setFriendshipLastModifyTime(long friendshipLastModifyTime) {
        this.friendshipLastModifyTime = friendshipLastModifyTime;
    }

    protected GetFriendListResult(Parcel in) {
        super(in);
        // Read first after the base fields because writeToParcel writes the list before the flag.
        // A null list comes back as null.
        this.list = in.createTypedArrayList(UMSUser.CREATOR);
        // Any nonzero byte reads as true. writeToParcel writes 1 for true and 0 for false.
        this.hasUnconfirmedFriend = in.readByte() != 0;
        this.friendshipLastModifyTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order matters: list, then flag byte, then long. If two of these were swapped on one side
        // only, for example the byte and the long, the reads would misalign.
        dest.writeTypedList(this.list);
        dest.writeByte((byte) (this.hasUnconfirmedFriend ? 1 : 0));
        dest.writeLong(this.friendshipLastModifyTime);
    }

    public static final Parcelable.Creator<GetFriendListResult> CREATOR = new Parcelable.Creator<GetFriendListResult>() {
        @Override
        public GetFriendListResult createFromParcel(Parcel source) {
            return new GetFriendListResult(source);
        }

        @Override
        public GetFriendListResult[] newArray(int size) {
            return new GetFriendListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
