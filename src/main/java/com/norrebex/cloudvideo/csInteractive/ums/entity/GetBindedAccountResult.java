/*
 * Holds two flags and a bound UMSUser, and parcels them after the base result's fields. The
 * booleans travel as single bytes and the user as a nested Parcelable, read back in the order they
 * are written.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetBindedAccountResult extends BaseResult {

    /**
     * 是否绑定过亲友,hasBindedAccount=true,receiveBindedAccountMessage用于表示是否查询到亲友绑定的用户id
     */
    private boolean hasBindedAccount;
    /**
     * hasBindedAccount==true时有效,是否查询到亲友绑定的用户id
     */
    private boolean receiveBindedAccountMessage;
    /**
     * May be null. writeParcelable and readParcelable keep a null user as null after a round trip.
     */
    private UMSUser bindedAccount;

    public GetBindedAccountResult() {
    }

    public boolean isHasBindedAccount() {
        return hasBindedAccount;
    }

    public void setHasBindedAccount(boolean hasBindedAccount) {
        this.hasBindedAccount = hasBindedAccount;
    }

    public boolean isReceiveBindedAccountMessage() {
        return receiveBindedAccountMessage;
    }

    public void setReceiveBindedAccountMessage(boolean receiveBindedAccountMessage) {
        this.receiveBindedAccountMessage = receiveBindedAccountMessage;
    }

    public UMSUser getBindedAccount() {
        return bindedAccount;
    }

    public void setBindedAccount(UMSUser bindedAccount) {
        this.bindedAccount = bindedAccount;
    }

    protected GetBindedAccountResult(Parcel in) {
        super(in);
        // Any nonzero byte reads back as true. writeToParcel only ever writes 1 or 0.
        this.hasBindedAccount = in.readByte() != 0;
        this.receiveBindedAccountMessage = in.readByte() != 0;
        // UMSUser's class loader is passed so the Parcel can resolve the class name that
        // writeParcelable stored and find its CREATOR.
        this.bindedAccount = in.readParcelable(UMSUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written before the two flag bytes and the user, matching the
        // constructor's super(in) and then its three reads.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.hasBindedAccount ? 1 : 0));
        dest.writeByte((byte) (this.receiveBindedAccountMessage ? 1 : 0));
        // flags are passed on unchanged to the nested user's own writeToParcel.
        dest.writeParcelable(this.bindedAccount, flags);
    }

    public static final Parcelable.Creator<GetBindedAccountResult> CREATOR = new Parcelable.Creator<GetBindedAccountResult>() {
        @Override
        public GetBindedAccountResult createFromParcel(Parcel source) {
            return new GetBindedAccountResult(source);
        }

        @Override
        public GetBindedAccountResult[] newArray(int size) {
            return new GetBindedAccountResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
