/*
 * Eagerly created shared holder of three boolean flags (video, meeting, host) that callers set and
 * read; nothing here links the flags or guards concurrent access.
 */
package com.norrebex.rtc;

public class ERTCNotificationState {
	public static ERTCNotificationState instance = new ERTCNotificationState();
	private boolean isVideoing;
	private boolean isMeeting;
	private boolean isHost;

	public boolean isHost() {
		return isHost;
	}

	public void setHost(boolean isHost) {
		this.isHost = isHost;
	}

	public boolean isMeeting() {
		return isMeeting;
	}

	public void setMeeting(boolean isMeeting) {
		this.isMeeting = isMeeting;
	}

	public boolean isVideoing() {
		return isVideoing;
	}

	public void setVideoing(boolean isVideoing) {
		this.isVideoing = isVideoing;
	}

	private ERTCNotificationState() {
	}
}
