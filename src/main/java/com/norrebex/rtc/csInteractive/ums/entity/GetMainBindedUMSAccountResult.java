/*
 * Result of looking up the main user bound to this account. It carries that user's phone number,
 * name and a message string, and defines status code 9 for the unbound case. The three strings are
 * parcelled after BaseResult's fields in the order phone, name, message, and the Parcel
 * constructor reads them back in that same order.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class GetMainBindedUMSAccountResult extends BaseResult{


	//------此用户不为主用户或未绑定 get bind main user is null
	public static final int URSER_UN_BINDED = 9;
	/** phone number */
	private String mainUserTel;
	/** name */
	private String mainUserName;
	/** message result*/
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
	

    /**
     * Android finds this static CREATOR to rebuild the result, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GetMainBindedUMSAccountResult> CREATOR = new Parcelable.Creator<GetMainBindedUMSAccountResult>() {
        public GetMainBindedUMSAccountResult createFromParcel(Parcel source) {
            return new GetMainBindedUMSAccountResult(source);
        }
        public GetMainBindedUMSAccountResult[] newArray(int size) {
            return new GetMainBindedUMSAccountResult[size];
        }
    };

    public GetMainBindedUMSAccountResult() {
        super();
    }

    /**
     * Reads must follow writeToParcel's order: parent fields, then phone, name and message.
     * Swapping any two would put one string into another's field without raising an error.
     */
    protected GetMainBindedUMSAccountResult(Parcel in) {
        super(in);
        this.mainUserTel = in.readString();
        this.mainUserName = in.readString();
        this.messageResult = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before it
        // reads these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(mainUserTel);
        dest.writeString(mainUserName);
        dest.writeString(messageResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
