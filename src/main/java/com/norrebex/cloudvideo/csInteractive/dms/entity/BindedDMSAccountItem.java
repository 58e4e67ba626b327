/*
 * Holds one bound account entry (card number, user name and an int flag) and makes it a
 * Parcelable, so it can pass between Android components. The Parcel constructor reads the fields
 * in exactly the order that writeToParcel writes them, so the two must always change together.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 住户通已绑定账号条目
 */

public class BindedDMSAccountItem implements Parcelable {
    /**
     * 用户卡号
     */
    private String userCardNum;
    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 是否是主机
     */
    private int isMainClient;

    public String getUserCardNum() {
        return userCardNum;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsMainClient() {
        return isMainClient;
    }

    public void setIsMainClient(int isMainClient) {
        this.isMainClient = isMainClient;
    }

    public BindedDMSAccountItem() {
    }


    /**
     * Reads the card number, then the name, then the int flag. Reordering these reads without
     * changing writeToParcel to match would put the name into the card number field.
     */
    protected BindedDMSAccountItem(Parcel in) {
        userCardNum = in.readString();
        userName = in.readString();
        isMainClient = in.readInt();
    }

    public static final Creator<BindedDMSAccountItem> CREATOR = new Creator<BindedDMSAccountItem>() {
        @Override
        public BindedDMSAccountItem createFromParcel(Parcel in) {
            return new BindedDMSAccountItem(in);
        }

        @Override
        public BindedDMSAccountItem[] newArray(int size) {
            return new BindedDMSAccountItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCardNum);
        dest.writeString(userName);
        dest.writeInt(isMainClient);
    }
}
