/*
 * Result of fetching the friend list. It carries the UMSUser entries, a flag for pending friend
 * requests and a last-modified time for the friendship data. All three are parcelled after
 * BaseResult's fields in the order list, flag byte, long, and the Parcel constructor reads them
 * back in that same order.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetFriendListResult extends BaseResult {

	// 好友列表
	private List<UMSUser> list;
	

	public List<UMSUser> getList() {
		return list;
	}

	public void setList(List<UMSUser> list) {
		this.list = list;
	}

	// 是否有未处理的请求好友信息
	private boolean hasUnconfirmedFriend;
	// 获取好友列表最后修改好友时间
	private long friendshipLastModifyTime;

	
    public static final Parcelable.Creator<GetFriendListResult> CREATOR = new Parcelable.Creator<GetFriendListResult>() {
        public GetFriendListResult createFromParcel(Parcel source) {
            return new GetFriendListResult(source);
        }
        public GetFriendListResult[] newArray(int size) {
            return new GetFriendListResult[size];
        }
    };

    public GetFriendListResult() {
        super();
    }

    /**
     * Read order must match writeToParcel exactly: parent fields, typed user list, one flag byte,
     * then the time as a long.
     */
    protected GetFriendListResult(Parcel in) {
        super(in);
        // A null list written with writeTypedList comes back as null here; an empty list comes
        // back as an empty ArrayList.
        this.list = in.createTypedArrayList(UMSUser.CREATOR);
        // Any nonzero byte means a pending friend request exists.
        this.hasUnconfirmedFriend=in.readByte()!=0;
        // The value is stored as a raw long, so any value, including 0 or a negative number,
        // round-trips unchanged.
        this.friendshipLastModifyTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Users are written first so the typed-list length prefix comes before the flag and the
        // time.
        dest.writeTypedList(list);
        dest.writeByte(hasUnconfirmedFriend?(byte)1:(byte)0);
        dest.writeLong(friendshipLastModifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
	
	
	public long getFriendshipLastModifyTime() {
		return friendshipLastModifyTime;
	}

	public void setFriendshipLastModifyTime(long friendshipLastModifyTime) {
		this.friendshipLastModifyTime = friendshipLastModifyTime;
	}

	public boolean isHasUnconfirmedFriend() {
		return hasUnconfirmedFriend;
	}

	public void setHasUnconfirmedFriend(boolean hasUnconfirmedFriend) {
		this.hasUnconfirmedFriend = hasUnconfirmedFriend;
	}
	
}
