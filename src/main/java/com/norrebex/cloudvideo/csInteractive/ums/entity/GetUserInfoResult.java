/*
 * Result holding one UMSUser and three capability flags, parcelled as the BaseResult part, then
 * the user, then the flags. The Parcel constructor and writeToParcel must keep this exact order,
 * because a Parcel is read back by position and carries no field names.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetUserInfoResult extends BaseResult{

	private boolean meetingCallSupport;
	private boolean videoCallSupport;
	private boolean monitorSupport;

	private UMSUser user;

	public UMSUser getUser() {
		return user;
	}

	public void setUser(UMSUser user) {
		this.user = user;
	}

	public boolean isMeetingCallSupport() {
		return meetingCallSupport;
	}

	public void setMeetingCallSupport(boolean meetingCallSupport) {
		this.meetingCallSupport = meetingCallSupport;
	}

	public boolean isVideoCallSupport() {
		return videoCallSupport;
	}

	public void setVideoCallSupport(boolean videoCallSupport) {
		this.videoCallSupport = videoCallSupport;
	}

	public boolean isMonitorSupport() {
		return monitorSupport;
	}

	public void setMonitorSupport(boolean monitorSupport) {
		this.monitorSupport = monitorSupport;
	}

	public static final Parcelable.Creator<GetUserInfoResult> CREATOR = new Parcelable.Creator<GetUserInfoResult>() {
		@Override
		public GetUserInfoResult createFromParcel(Parcel source) {
			return new GetUserInfoResult(source);
		}

		@Override
		public GetUserInfoResult[] newArray(int size) {
			return new GetUserInfoResult[size];
		}
	};

	protected GetUserInfoResult(Parcel in) {
		super(in);
		// readParcelable needs a class loader to rebuild the user from the class name that
		// writeParcelable stored. A null user round-trips as null.
		user = in.readParcelable(UMSUser.class.getClassLoader());
		// Each flag is stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		meetingCallSupport = in.readByte() != 0;
		videoCallSupport = in.readByte() != 0;
		monitorSupport = in.readByte() != 0;
	}

	public GetUserInfoResult() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(user, flags);
		// Flags are written in the order meetingCallSupport, videoCallSupport, monitorSupport,
		// which is the same order the Parcel constructor reads them.
		dest.writeByte((byte) (meetingCallSupport ? 1 : 0));
		dest.writeByte((byte) (videoCallSupport ? 1 : 0));
		dest.writeByte((byte) (monitorSupport ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
