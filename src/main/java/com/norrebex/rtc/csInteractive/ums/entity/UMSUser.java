/*
 * Holds one user record: identity strings, friend and device flags, four integer status fields, an
 * invitation state and pinyin sort keys. It can be passed between Android components as a
 * Parcelable and sorted by its first pinyin letter. The int-valued setters return this so calls
 * can be chained, while the other setters return void. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so both must be changed together. Sorting needs
 * FirstPinYin set on every user first.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UMSUser implements Parcelable,Comparable<UMSUser> {
    private String userName;//用户名称
    private String nickName;//昵称
    private String userGUID;//用户ID
    private String iconUrl;//头像
    private String TEL;//电话绑定卡号
    private boolean isSTBUser;//是否直连设备用户
    private boolean isFriend;//是否是好友
    private boolean isFriendFromBindedUser;//是否是本家庭绑定机顶盒用户以外的已加过好友的用户
	public String InvitationState;//邀请消息的状态
    private String stbUserGuid;
    /**
     * These four int fields are set through chained setters, for example new
     * UMSUser().setMemBind(1).setIsCollected(0).
     */
    private int memBind;
    private int customerType;
    private int isMainClient;
    private int isCollected;

    public String getStbUserGuid() {
        return stbUserGuid;
    }

    public UMSUser setStbUserGuid(String stbUserGuid) {
        this.stbUserGuid = stbUserGuid;
        return this;
    }

    public int getMemBind() {
        return memBind;
    }

    public UMSUser setMemBind(int memBind) {
        this.memBind = memBind;
        return this;
    }

    public int getCustomerType() {
        return customerType;
    }

    public UMSUser setCustomerType(int customerType) {
        this.customerType = customerType;
        return this;
    }

    public int getIsMainClient() {
        return isMainClient;
    }

    public UMSUser setIsMainClient(int isMainClient) {
        this.isMainClient = isMainClient;
        return this;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public UMSUser setIsCollected(int isCollected) {
        this.isCollected = isCollected;
        return this;
    }

    /**
     * Takes the icon URL first, whereas the six-argument constructor takes the GUID first; both
     * start with Strings, so a swapped argument order still compiles.
     */
    public UMSUser(String iconUrl, String userName , String userGUID) {
        this.iconUrl = iconUrl;
        this.userName = userName;
        this.userGUID = userGUID;
    }

    /**
     * Flags not passed here stay false, and the int fields stay 0.
     */
    public UMSUser(String userGUID, String userName, String iconUrl, boolean isFriendFromBindedUser, boolean isFriend, boolean isSTBUser) {
        this.userGUID = userGUID;
        this.userName = userName;
        this.iconUrl = iconUrl;
        this.isFriendFromBindedUser = isFriendFromBindedUser;
        this.isFriend = isFriend;
        this.isSTBUser = isSTBUser;
    }

    public String getInvitationState() {
		return InvitationState;
	}

	public void setInvitationState(String invitationState) {
		InvitationState = invitationState;
	}
	
	public String PinYin; //用户名称转换后的拼音
    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }
	
	public String FirstPinYin;  //用户名称转换后的第一个字母的大写拼音
    public void setFirstPinYin(String firstPinYin) {
    	FirstPinYin = firstPinYin;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }
    @Override
    public int compareTo(UMSUser another) {
        // Orders users by plain String comparison of FirstPinYin, so "B" against "Z" gives 66 - 90
        // = -24 and B sorts first. A null FirstPinYin on either side throws NullPointerException.
        return this.FirstPinYin.compareTo(another.FirstPinYin);
    }

    /**
     * Leaves every String null, every boolean false and every int 0.
     */
    public UMSUser() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTEL() {
        return TEL;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public boolean isSTBUser() {
        return isSTBUser;
    }

    public void setSTBUser(boolean STBUser) {
        isSTBUser = STBUser;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isFriendFromBindedUser() {
        return isFriendFromBindedUser;
    }

    public void setFriendFromBindedUser(boolean friendFromBindedUser) {
        isFriendFromBindedUser = friendFromBindedUser;
    }

    /**
     * PinYin and FirstPinYin are not in the parcel, so a restored user has both null until they
     * are set again.
     */
    protected UMSUser(Parcel in) {
        userName = in.readString();
        nickName = in.readString();
        userGUID = in.readString();
        iconUrl = in.readString();
        TEL = in.readString();
        // Each boolean arrives as one byte, and any nonzero value counts as true.
        isSTBUser = in.readByte() != 0;
        isFriend = in.readByte() != 0;
        isFriendFromBindedUser = in.readByte() != 0;
        stbUserGuid = in.readString();
        memBind = in.readInt();
        customerType = in.readInt();
        isMainClient = in.readInt();
        isCollected = in.readInt();
        InvitationState = in.readString();
    }

    /**
     * Android uses this creator to rebuild users from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<UMSUser> CREATOR = new Creator<UMSUser>() {
        @Override
        public UMSUser createFromParcel(Parcel in) {
            return new UMSUser(in);
        }

        @Override
        public UMSUser[] newArray(int size) {
            return new UMSUser[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(userGUID);
        dest.writeString(iconUrl);
        dest.writeString(TEL);
        // Each flag is written as byte 1 or 0, matching the readByte() != 0 checks in the Parcel
        // constructor.
        dest.writeByte((byte) (isSTBUser ? 1 : 0));
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeByte((byte) (isFriendFromBindedUser ? 1 : 0));
        dest.writeString(stbUserGuid);
        dest.writeInt(memBind);
        dest.writeInt(customerType);
        dest.writeInt(isMainClient);
        dest.writeInt(isCollected);
        // InvitationState is written last, matching its read as the final field; any new field
        // must be added at the same position on both sides.
        dest.writeString(InvitationState);
    }
}
