/*
 * Describes one user entry with identity, display, permission and grouping fields. Users sort by
 * their FirstPinYin string and can be passed through an Android Parcel. The parcel layout covers
 * the names, GUIDs, icon, phone, the three relationship flags, the bind, customer, client and
 * collected ints, and the invitation state. writeToParcel and the Parcel constructor must handle
 * these in the same order and with the same types.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UMSUser implements Parcelable,Comparable<UMSUser>
{


    private String verification;
    private  int userType;
    private List<CustomGroupEntity> CustomGroup;
    private String remark;
    private String callPower;
    private String messagePower;
    private String groupPower;
    private String stbUserGuid;
    private int memBind;
    /**
     * Public as well as exposed through accessors, so callers may set it directly; compareTo reads
     * FirstPinYin.
     */
    public String PinYin;
    public String FirstPinYin;
    public String InvitationState;
    private String sortLetters;
    private String userName;
    private String nickName;
    private String userGUID;
    private String iconUrl;
    private String TEL;
    private boolean isSTBUser;
    private boolean isFriend;
    private boolean isFriendFromBindedUser;
    private int customerType;
    private int isMainClient;
    private  int isCollected;

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<CustomGroupEntity> getCustomGroup() {
        return CustomGroup;
    }

    public void setCustomGroup(List<CustomGroupEntity> customGroup) {
        CustomGroup = customGroup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCallPower() {
        return callPower;
    }

    public void setCallPower(String callPower) {
        this.callPower = callPower;
    }

    public String getMessagePower() {
        return messagePower;
    }

    public void setMessagePower(String messagePower) {
        this.messagePower = messagePower;
    }

    public String getGroupPower() {
        return groupPower;
    }

    public void setGroupPower(String groupPower) {
        this.groupPower = groupPower;
    }

    public String getStbUserGuid() {
        return stbUserGuid;
    }

    /**
     * Returns this so calls can be chained, for example new
     * UMSUser().setStbUserGuid(g).setMemBind(1). The setters for memBind, customerType,
     * isMainClient and isCollected do the same, while the other setters return void.
     */
    public UMSUser setStbUserGuid(String stbUserGuid) {
        this.stbUserGuid = stbUserGuid;
        return this;
    }

    public int getMemBind()
    {
        return memBind;
    }

    public UMSUser setMemBind(int memBind)
    {
        this.memBind = memBind;
        return this;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getCustomerType()
    {
        return customerType;
    }

    public UMSUser setCustomerType(int customerType)
    {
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
     * Takes iconUrl first and userGUID last, the reverse of the six-argument constructor, so the
     * string arguments must be matched by position with care; the three flags stay false.
     */
    public UMSUser(String iconUrl, String userName, String userGUID)
    {
        this.iconUrl = iconUrl;
        this.userName = userName;
        this.userGUID = userGUID;
    }

    /**
     * Sets the three relationship flags directly; all other fields keep their defaults.
     */
    public UMSUser(String userGUID, String userName, String iconUrl, boolean isFriendFromBindedUser, boolean isFriend, boolean isSTBUser)
    {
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


    /**
     * Orders users by String.compareTo on FirstPinYin, which compares UTF-16 code units and is
     * case-sensitive, so "B" (66) sorts before "a" (97). Both users need a non-null FirstPinYin,
     * since a null on either side throws NullPointerException.
     */
    @Override
    public int compareTo(UMSUser another)
    {
        return this.FirstPinYin.compareTo(another.FirstPinYin);
    }

    /**
     * No-argument constructor for callers that fill the fields through setters.
     */
    public UMSUser(){

    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getUserGUID()
    {
        return userGUID;
    }

    public void setUserGUID(String userGUID)
    {
        this.userGUID = userGUID;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getTEL()
    {
        return TEL;
    }

    public void setTEL(String TEL)
    {
        this.TEL = TEL;
    }

    public boolean isSTBUser()
    {
        return isSTBUser;
    }

    public void setSTBUser(boolean STBUser)
    {
        isSTBUser = STBUser;
    }

    public boolean isFriend()
    {
        return isFriend;
    }

    public void setFriend(boolean friend)
    {
        isFriend = friend;
    }

    public boolean isFriendFromBindedUser()
    {
        return isFriendFromBindedUser;
    }

    public void setFriendFromBindedUser(boolean friendFromBindedUser)
    {
        isFriendFromBindedUser = friendFromBindedUser;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here is the parcel layout. The Parcel constructor reads the same fields
        // in the same order and with the same types, so a new field must be added at the same
        // position in both.
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.userGUID);
        dest.writeString(this.iconUrl);
        dest.writeString(this.TEL);
        // Each flag goes as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isSTBUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFriend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFriendFromBindedUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.stbUserGuid);
        dest.writeInt(this.memBind);
        dest.writeInt(this.customerType);
        dest.writeInt(this.isMainClient);
        dest.writeInt(this.isCollected);
        dest.writeString(this.InvitationState);
    }

    /**
     * Used through CREATOR; each read must match the write at the same position in writeToParcel.
     */
    protected UMSUser(Parcel in)
    {
        this.userName = in.readString();
        this.nickName = in.readString();
        this.userGUID = in.readString();
        this.iconUrl = in.readString();
        this.TEL = in.readString();
        this.isSTBUser = in.readByte() != 0;
        this.isFriend = in.readByte() != 0;
        this.isFriendFromBindedUser = in.readByte() != 0;
        this.stbUserGuid = in.readString();
        this.memBind = in.readInt();
        this.customerType = in.readInt();
        this.isMainClient = in.readInt();
        this.isCollected = in.readInt();
        this.InvitationState = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR; newArray returns an array of nulls for the
     * framework to fill.
     */
    public static final Creator<UMSUser> CREATOR = new Creator<UMSUser>()
    {
        @Override
        public UMSUser createFromParcel(Parcel source)
        {
            return new UMSUser(source);
        }

        @Override
        public UMSUser[] newArray(int size)
        {
            return new UMSUser[size];
        }
    };
}
