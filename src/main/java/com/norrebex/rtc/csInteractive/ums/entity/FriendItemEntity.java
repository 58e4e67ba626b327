/*
 * Holds one friend row (name, call code, ids, phone, pinyin keys, avatar and invitation state) and
 * moves it between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so a new field must go in at the same position in
 * both. Rows order by FirstPinYin through compareTo, so a list of entries can be sorted by their
 * natural order.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendItemEntity implements Parcelable ,Comparable<FriendItemEntity>{

	// 名称
	public String name;

	// 呼叫码
	public String cameraCode;

	public int id;
	/**
	 * tel and guid start as empty strings rather than null, but a setter or unparcelling can still
	 * store null here.
	 */
	public String tel ="";
	public String guid = "";
	public int type;
	/**
	 * InvitationState is written to and read from the parcel along with the other fields.
	 */
	public String InvitationState;//0 未处理 1 同意 2 已拒绝 3接受信息
	public int customType;
	public boolean fromBindedUser;
	// 对于电视是否为好友的判断
	private Boolean isFriend;
	public String PinYin;
	public String FirstPinYin;
	public String imageUrl;//头像

	public final int CUSTOMER_TYPE_STB = 0;
	public final int CUSTOMER_TYPE_MOBILE = 1;

	public FriendItemEntity() {

	}

	/**
	 * Each read here mirrors one write in writeToParcel, in the same order. Reordering either side
	 * shifts every later field and corrupts the object.
	 */
	protected FriendItemEntity(Parcel in) {
		name = in.readString();
		cameraCode = in.readString();
		id = in.readInt();
		tel = in.readString();
		guid = in.readString(); 
		type = in.readInt();
		customType = in.readInt();
		// Booleans travel as a single byte, and any nonzero byte reads back as true.
		fromBindedUser = in.readByte() != 0;
		PinYin = in.readString();
		FirstPinYin = in.readString();
		imageUrl=in.readString();
		InvitationState = in.readString();
		// Read last, matching writeToParcel. Because only a byte is stored, an unset isFriend on
		// the sending side arrives here as false, not null.
		isFriend = in.readByte() != 0;
	}

	/**
	 * Returns the boxed value. On an object made with the no-arg constructor this is null until
	 * setFriend is called; after unparcelling it is always true or false.
	 */
	public Boolean getFriend() {
		return isFriend;
	}

	public void setFriend(Boolean friend) {
		isFriend = friend;
	}

	public String getInvitationState() {
		return InvitationState;
	}

	public void setInvitationState(String invitationState) {
		InvitationState = invitationState;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Parcel readers use this to rebuild entries, including GetFriendListToken when it reads its
	 * typed list; each entry is built through the protected Parcel constructor.
	 */
	public static final Creator<FriendItemEntity> CREATOR = new Creator<FriendItemEntity>() {
		@Override
		public FriendItemEntity createFromParcel(Parcel in) {
			return new FriendItemEntity(in);
		}

		@Override
		public FriendItemEntity[] newArray(int size) {
			return new FriendItemEntity[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCameraCode() {
		return cameraCode;
	}

	public void setCameraCode(String loginId) {
		this.cameraCode = loginId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCustomType() {
		return customType;
	}

	public void setCustomType(int customType) {
		this.customType = customType;
	}

	public boolean isFromBindedUser() {
		return fromBindedUser;
	}

	public void setFromBindedUser(boolean fromBindedUser) {
		this.fromBindedUser = fromBindedUser;
	}

	@Override
	public int describeContents() {
		// None of the written fields are file descriptors, so no special content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the format that the Parcel constructor reads back, so both must
		// change together.
		dest.writeString(name);
		dest.writeString(cameraCode);
		dest.writeInt(id);
		dest.writeString(tel); 
		dest.writeString(guid);
		dest.writeInt(type);
		dest.writeInt(customType);
		dest.writeByte((byte) (fromBindedUser ? 1 : 0));
		dest.writeString(PinYin);
		dest.writeString(FirstPinYin);
		dest.writeString(imageUrl);
		dest.writeString(InvitationState);
		// an unset isFriend is written as false
		dest.writeByte((byte)(isFriend != null && isFriend ? 1 : 0));
	}

	public String getPinYin() {
		return PinYin;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public String getFirstPinYin() {
		return FirstPinYin;
	}

	public void setFirstPinYin(String firstPinYin) {
		FirstPinYin = firstPinYin;
	}

	@Override
	public int compareTo(FriendItemEntity another) {
		// Uses plain String.compareTo on FirstPinYin, which compares UTF-16 code units. For
		// example, "B" (66) sorts before "a" (97), so uppercase keys come ahead of lowercase ones.
		return this.FirstPinYin.compareTo(another.FirstPinYin);
	}
}
