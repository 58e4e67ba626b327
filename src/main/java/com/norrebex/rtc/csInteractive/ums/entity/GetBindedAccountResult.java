/*
 * Result of looking up the account bound to the current user. It holds whether such an account
 * exists, whether that account's messages are received, and the bound UMSUser itself. As a
 * Parcelable layered on BaseResult, it writes and reads the parent's fields first, then the two
 * flags as single bytes, then the nested user.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class GetBindedAccountResult extends BaseResult {

	private boolean hasBindedAccount;
	private boolean receiveBindedAccountMessage;
	private UMSUser bindedAccount;
	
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

	

    /**
     * Android finds this static CREATOR to rebuild the object, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GetBindedAccountResult> CREATOR = new Parcelable.Creator<GetBindedAccountResult>() {
        public GetBindedAccountResult createFromParcel(Parcel source) {
            return new GetBindedAccountResult(source);
        }
        public GetBindedAccountResult[] newArray(int size) {
            return new GetBindedAccountResult[size];
        }
    };

    public GetBindedAccountResult() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: parent fields, two flag bytes, then the user.
     * A null bindedAccount written on the other side reads back as null.
     */
    protected GetBindedAccountResult(Parcel in) {
        super(in);
        this.hasBindedAccount = in.readByte() != 0;
        this.receiveBindedAccountMessage = in.readByte() != 0;
        // Passing UMSUser's class loader lets the nested parcelable's class be resolved when
        // unparcelling.
        this.bindedAccount = in.readParcelable(UMSUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first because the Parcel constructor calls super(in) before it reads
        // anything declared here.
        super.writeToParcel(dest, flags);
        dest.writeByte(hasBindedAccount ? (byte) 1 : (byte) 0);
        dest.writeByte(receiveBindedAccountMessage ? (byte) 1 : (byte) 0);
        dest.writeParcelable(bindedAccount, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
