/*
 * Result carrying the current device token string, which is parcelled directly after BaseResult's
 * fields and rebuilt through the static CREATOR.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

public class GetDeviceTokenResult extends BaseResult{

	private String currentDeviceToken;

	public String getCurrentDeviceToken() {
		return currentDeviceToken;
	}

	public void setCurrentDeviceToken(String currentDeviceToken) {
		this.currentDeviceToken = currentDeviceToken;
	}

	public static final Parcelable.Creator<GetDeviceTokenResult> CREATOR = new Parcelable.Creator<GetDeviceTokenResult>() {

		@Override
		public GetDeviceTokenResult createFromParcel(Parcel source) {
			return new GetDeviceTokenResult(source);
		}

		@Override
		public GetDeviceTokenResult[] newArray(int size) {
			return new GetDeviceTokenResult[size];
		}

	};

	public GetDeviceTokenResult() {
		super();
	}

	/**
	 * The token is read after super(in) has consumed the parent's fields, the same order
	 * writeToParcel uses. A null token round-trips as null.
	 */
	protected GetDeviceTokenResult(Parcel in) {
		super(in);
		this.currentDeviceToken = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Must stay the last write so that it lines up with the single readString in the Parcel
		// constructor.
		dest.writeString(currentDeviceToken);
	}
}
