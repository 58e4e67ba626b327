/*
 * Carries the answer to a query about the main bound account: a phone number, a name and a message
 * string on top of the BaseResult fields, all packed into and out of a Parcel. The base fields go
 * first through super, then the three strings in the order tel, name, message. The Parcel
 * constructor reads them back in that same order.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 主账号绑定信息查询结果
 */

public class GetMainBindedDMSAccountResult extends BaseResult {
    public static final int URSER_UN_BINDED = 7;

    private String mainUserTel;
    private String mainUserName;
    private String messageResult;

    public String getMessageResult() {
        return messageResult;
    }

    public void setMessageResult(String messageResult) {
        this.messageResult = messageResult;
    }

    public String getMainUserTel() {
        return mainUserTel;
    }

    public void setMainUserTel(String mainUserTel) {
        this.mainUserTel = mainUserTel;
    }

    public String getMainUserName() {
        return mainUserName;
    }

    public void setMainUserName(String mainUserName) {
        this.mainUserName = mainUserName;
    }

    public GetMainBindedDMSAccountResult() {
    }

    /**
     * super(in) consumes the BaseResult fields before the three strings. Reading the strings in
     * any order other than the one writeToParcel uses would shift values into the wrong fields.
     */
    protected GetMainBindedDMSAccountResult(Parcel in) {
        super(in);
        mainUserTel = in.readString();
        mainUserName = in.readString();
        messageResult = in.readString();
    }

    public static final Parcelable.Creator<GetMainBindedDMSAccountResult> CREATOR = new Parcelable.Creator<GetMainBindedDMSAccountResult>() {
        @Override
        public GetMainBindedDMSAccountResult createFromParcel(Parcel in) {
            return new GetMainBindedDMSAccountResult(in);
        }

        @Override
        public GetMainBindedDMSAccountResult[] newArray(int size) {
            return new GetMainBindedDMSAccountResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mainUserTel);
        dest.writeString(mainUserName);
        dest.writeString(messageResult);
    }
}
