/*
 * Sends client requests to the cloud video back-end services as asynchronous jobs and records the
 * identifier of each job submitted. Each request method wraps one call on a service singleton
 * (CSMInteractive, CPNSInteractive, UMSInteractive, AUMSInteractive or MeetingInteractive) in an
 * anonymous CodeBlock. It passes that block to AsyncInvokeAdapter.invoke along with a request-type
 * string and the caller's AsyncInvokeHandler, then stores the int that invoke returns in a serial
 * field. Most serial fields are static, and several methods write the same one, so such a field
 * holds the id from whichever of its sharing methods ran most recently. Callers get the single
 * shared object from getInstance before calling any request method.
 */
package com.norrebex.cloudvideo.csInteractive;

import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter.CodeBlock;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.meeting.MeetingInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

/**
 * Holds no per-request data itself: arguments reach the service call only through the final
 * parameters captured by each anonymous CodeBlock.
 */
public class HttpFunction {

	/**
	 * Only assigned inside getInstance, because the field is private and the constructor is
	 * private too.
	 */
	private static HttpFunction instance = null;

	/**
	 * Public static serial ids returned by AsyncInvokeAdapter.invoke. Because they are static,
	 * every caller in the process sees the same value, and each one is overwritten by the next
	 * request that writes it.
	 */
	public static int asyncLoginSerial;
	public static int asyncFragmentSerial;
	public static int ReturnReceive;
	private static int ReturnFriendsInfo;
	public static int MultiTELSearchGroup;
	/**
	 * Request-type strings passed to AsyncInvokeAdapter.invoke with each job. Some values are
	 * reused by more than one method, so the type alone does not always identify which method
	 * queued the job.
	 */
	public static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
	public static final String ASYNC_INVOKE_TYPE_LOGIN = "login";
	public static final String ASYNC_INVOKE_TYPE_LOGINBYCODE = "login_by_code";
	public static final String ASYNC_INVOKE_TYPE_SAVE_DEVICE = "save device";
	public static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "query identify code";

	public static final String ASYNC_INVOKE_TYPE_CHECK_LOGIN = "check login"; // 验证登录
	public static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "query user"; // 电话号码是否注册
	public static final String ASYNC_INVOKE_TYPE_RESETTING = "resetting password"; // 重置密码

	public static final String ASYNC_INVOKE_TYPE_NEW_MEETING = "new Meeting";
	public static final String ASYNC_INVOKE_TYPE_JOIN_MEETING = "join meeting";
	public static final String ASYNC_INVOKE_TYPE_LEAVE = "leave";
	private final String ASYNC_INVOKE_TYPE_QUERY_ONLINE = "online";
	public static final String ASYNC_INVOKE_TYPE_AtBackground = "ASYNC_INVOKE_TYPE_AtBackground";

	public static final String ASYNC_INVOKE_TYPE_HISTORY_MEETING = "history meeting";
	public static final String ASYNC_INVOKE_TYPE_HISTORY_MEETING_RECORD = "history meeting Record";
	public static final String ASYNC_INVOKE_TYPE_GET_RECORD_INFO_RECORD = "GetRecordInfo";
	public static final String ASYNC_INVOKE_TYPE_SPEECH = "speech";
	public static final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
	public static final String ASYNC_INVOKE_TYPE_CONTROL_SPEECH = "controlSpeech";
	public static final String ASYNC_INVOKE_TYPE_APPLY_FRIENDS = "apply friends";
	public static final String ASYNC_INVOKE_TYPE_RECEIVE_APPLY_FRIENDS = "receive apply friends";
	public static final String ASYNC_INVOKE_TYPE_SHORT_VIDEO_USER_INFO = "getShortVideoUserInfo";
	public static final String ASYNC_INVOKE_TYPE_SHORT_GET_SEND_PHONE = "getSendPhone";

	public int ReturnGetUserInfo;
	public static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
	public int ReturnSetUserInfo;
	public static final String ASYNC_INVOKE_TYPE_SET_USER_INFO = "getUserInfo";
	public int ReturnUnUserInfo;
	public static final String ASYNC_INVOKE_TYPE_UN_USER_INFO = "unUserInfo";
	public int ReturnUserpicture;
	public final static String ASYNC_INVOKE_TYPE_USER_PICTURE = "returnUserPicture";
	public static final String ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO = "receiveUserInfo";

	/**
	 * Several of these ids are shared between methods. asyncSpeechSerial is written by about a
	 * dozen methods, asyncStartRecordSerial by four and asyncQueryJoinMeetingSerial by three, so
	 * reading one tells you only the most recent request among its writers.
	 */
	public static int asyncHistoryVideoCallSerial;
	public static int asyncGetAlarmListSerial;
	public static int asyncSetAlarmListReadSerial;
	public static int asyncNotReadAlarmCountSerial;
	public static int asyncDeleteAlarmListSerial;
	public static int asyncChangePasswordSerial;
	public static int asyncGetNotificationSerial;
	public static int asyncJoinMeetingSerial;
	public static int asyncKeepSerial;
	public static int asyncReportSerial;
	public static int asyncAtBackground;
	public static int asyncReviewPlayUrlSerial;
	public static int asyncStartRecordSerial;
	public static int asyncStopRecordSerial;
	public static int asyncResponseMeetingSerial;
	public static int asyncSpeechSerial;
	public static int asyncFriendsSerial;
	public static int asyncQueryJoinMeetingSerial;
	public static int asyncLeaveSerial;
	public static int serialOfQueryIdentifyCode;
	public static int serialHistoryMeetingRecordCode;
	public static int serialGetRecordInfoRecordCode;
	public static int asyncKickoffMeeting;
	public static int asyncdelFamilyCircleInfoSerial;
	public static int requestJoinUser;
	private int asyncQueryJoinCallSerial;
	private int asyncQueryOnLineSerial;
	private String TAG = getClass().getName();

	/**
	 * Private so that getInstance is the only way to obtain an object of this class.
	 */
	private HttpFunction() {

	}

	// 单例
	public static HttpFunction getInstance() {
		// The null check and the assignment both run under the class lock, so two threads calling
		// at once cannot each create an object. Every call takes the lock, even after the instance
		// exists.
		synchronized (HttpFunction.class) {
			if (instance == null) {
				instance = new HttpFunction();
			}

			return instance;
		}

	}

	public static final String ASYNC_INVOKE_TYPE_GET_NOTIFICATION = "get Notification";

	/**
	 * Asks the notification service for the current user's notifications with the mode fixed to
	 * "off". This is the same call getNotification makes, except the user and device token come
	 * from AppConfig instead of the caller.
	 */
	public void queryMeetingStatus(final AsyncInvokeHandler handler) {
		// Overwrites asyncQueryJoinMeetingSerial, which JoinMeeting and actionGetAllRunningMeeting
		// also write. After queryMeetingStatus followed by JoinMeeting, the field holds only the
		// JoinMeeting id.
		asyncQueryJoinMeetingSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {
				// The user GUID and device token are read inside run(), so they reflect AppConfig
				// when the block executes rather than when queryMeetingStatus was called.
				return CPNSInteractive.getInstance().getNotification(AppConfig.getInstance(null).getUserGUID(), "off", AppConfig.getInstance(null).getDeviceToken());
			}
		}, ASYNC_INVOKE_TYPE_GET_NOTIFICATION, handler);

	}
	public static final String ASYNC_INVOKE_TYPE_HISTORY_VIDEO_CALL = "GetHistoryVideoCallInfo";
	public static final String ASYNC_INVOKE_TYPE_DELETE_ALARM_LIST = "delete alarm list";
	public static final String ASYNC_INVOKE_TYPE_GET_ALARM_LIST = "ASYNC_INVOKE_TYPE_GET_ALARM_LIST";
	public static final String ASYNC_INVOKE_TYPE_NOT_READ_ALARM_COUNT = "not Read Alarm Count";
	public static final String ASYNC_INVOKE_TYPE_ALARM_LIST_READ = " alarm list readed";
	public static final String ASYNC_INVOKE_TYPE_CHANGE_PASSWORD = "change Password";
	public static final String ASYNC_INVOKE_TYPE_JOIN_USER = "ASYNC_INVOKE_TYPE_JOIN_USER";
	public static final String ASYNC_INVOKE_TYPE_REFUSE_JOIN_USER = "ASYNC_INVOKE_TYPE_REFUSE_JOIN_USER";
	public static final String ASYNC_INVOKE_TYPE_GET_FRIENDS = "get Friends";
	public static final String ASYNC_INVOKE_TYPE_GET_BIND = "get bind";
	public static final String ASYNC_INVOKE_TYPE_ADD_FABULOUS = "ASYNC_INVOKE_TYPE_ADD_FABULOUS";
	public static final String ASYNC_INVOKE_TYPE_DEL_FABULOUS = "ASYNC_INVOKE_TYPE_DEL_FABULOUS";

	public static final String ASYNC_INVOKE_TYPE_START_VIDEO = "start video";
	public static final String ASYNC_INVOKE_TYPE_ReviewPlay = "ASYNC_INVOKE_TYPE_ReviewPlay";
	public static final String ASYNC_INVOKE_TYPE_ReviewPlayUrl = "ASYNC_INVOKE_TYPE_ReviewPlayUrl";
	public static final String ASYNC_INVOKE_TYPE_STOP_RECORD = "stop record";
	public static final String ASYNC_INVOKE_TYPE_START_RECORD = "start record";
	public static final String ASYNC_INVOKE_TYPE_RESPONSE_MEETING = "response meeting";
	public static final String ASYNC_INVOKE_TYPE_KEEP = "keep";
	public static final String ASYNC_INVOKE_TYPE_STOP_RECORD_VIDEO = "stop record_video";
	public static final String ASYNC_INVOKE_TYPE_START_RECORD_VIDEO = "start record_video";
	public static final String ASYNC_INVOKE_TYPE_KEEP_RECORD_VIDEO = "keep record_video";
	public static final String ASYNC_INVOKE_TYPE_KICK_OFF_MEETING = "kickOffMeeting";
	public static final String ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE = "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE";
	public static final String ASYNC_INVOKE_TYPE_RECORD_MEETING = "getRecordInfo";

	/**
	 * Pages through records for a user and the device serial sn. pageIndex and pageSize go through
	 * unchanged, and the result id is kept in serialGetRecordInfoRecordCode.
	 */
	public void GetRecordInfo(final AsyncInvokeHandler handler, final String userId, final String sn, final int pageIndex, final int pageSize) {
		serialGetRecordInfoRecordCode = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().GetRecordInfo(userId, sn, pageIndex, pageSize);
			}
		}, ASYNC_INVOKE_TYPE_GET_RECORD_INFO_RECORD, handler);

	}

	/**
	 * Fetches a page of past meetings for userId filtered by mode. The job id is stored in
	 * serialOfQueryIdentifyCode, which no other method shown here writes.
	 */
	public void getHistoryMeetingInfo(final AsyncInvokeHandler handler, final String userId, final int pageIndex, final int pageSize, final String mode) {

		serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().getHistoryMeetingInfo(userId, pageIndex, pageSize, mode);
			}
		}, ASYNC_INVOKE_TYPE_HISTORY_MEETING, handler);

	}

	/**
	 * Pages through the meeting record list for userId. Its id goes to
	 * serialHistoryMeetingRecordCode and its type is ASYNC_INVOKE_TYPE_HISTORY_MEETING_RECORD.
	 */
	public void getMeetingRecord(final AsyncInvokeHandler handler, final String userId, final int pageIndex, final int pageSize) {

		serialHistoryMeetingRecordCode = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().getMeetingRecord(userId, pageIndex, pageSize);
			}
		}, ASYNC_INVOKE_TYPE_HISTORY_MEETING_RECORD, handler);

	}

	/**
	 * Joins a meeting through CSMInteractive as the user whose GUID is stored in AppConfig.
	 * joinMeeting_v1 instead takes the user id as an argument and goes through MeetingInteractive,
	 * yet both use the same request type.
	 */
	public void JoinMeeting(final AsyncInvokeHandler handler, final String hostId, final String passwd, final String meetingSerialNumber) {

		asyncQueryJoinMeetingSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().joinMeeting(AppConfig.getInstance(null).getUserGUID(), hostId, passwd, meetingSerialNumber);
			}
		}, ASYNC_INVOKE_TYPE_JOIN_MEETING, handler);
	}

	public static final String ASYNC_INVOKE_TYPE_ALL_RUNNING_MEETING = "AllRunningMeeting";

	/**
	 * Lists meetings that are currently running, one page at a time. It writes
	 * asyncQueryJoinMeetingSerial, replacing any id left there by JoinMeeting or
	 * queryMeetingStatus.
	 */
	public void actionGetAllRunningMeeting(final AsyncInvokeHandler handler, final String userId, final int pageIndex, final int pageSize) {

		asyncQueryJoinMeetingSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().getAllRunningMeeting(userId, pageIndex, pageSize);
			}
		}, ASYNC_INVOKE_TYPE_ALL_RUNNING_MEETING, handler);
	}

	/**
	 * Passes the user, password and url straight to MeetingInteractive.keep. The resulting id is
	 * kept in asyncKeepSerial under the ASYNC_INVOKE_TYPE_KEEP type.
	 */
	public void responseKeep(final AsyncInvokeHandler handler, final String user, final String password, final String url) {

		asyncKeepSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().keep(user, password, url);
			}
		}, ASYNC_INVOKE_TYPE_KEEP, handler);
	}

	/**
	 * Same service call as queryMeetingStatus, but the caller supplies user, mode and device
	 * token. Both methods use ASYNC_INVOKE_TYPE_GET_NOTIFICATION, while this one stores its id in
	 * asyncGetNotificationSerial.
	 */
	public void getNotification(final AsyncInvokeHandler handler, final String user, final String mode, final String deviceToken) {

		asyncGetNotificationSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CPNSInteractive.getInstance().getNotification(user, mode, deviceToken);
			}
		}, ASYNC_INVOKE_TYPE_GET_NOTIFICATION, handler);
	}

	/**
	 * Sends an accept or decline for a meeting invitation: isAccept picks the answer, and the
	 * guests string is passed along unchanged.
	 */
	public void responseMeeting_v1(final AsyncInvokeHandler handler, final boolean isAccept, final String userId, final String meetingSerialNumber, final String guests) {

		asyncResponseMeetingSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().responseMeeting_v1(isAccept, userId, meetingSerialNumber, guests);
			}
		}, ASYNC_INVOKE_TYPE_RESPONSE_MEETING, handler);

	}

	/**
	 * Joins through MeetingInteractive with an explicit userId. Its id goes to
	 * asyncJoinMeetingSerial, not to the asyncQueryJoinMeetingSerial field that JoinMeeting uses.
	 */
	public void joinMeeting_v1(final AsyncInvokeHandler handler, final String userId, final String hostId, final String passwd, final String meetingSerialNumber) {

		asyncJoinMeetingSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().joinMeeting_v1(userId, hostId, passwd, meetingSerialNumber);
			}
		}, ASYNC_INVOKE_TYPE_JOIN_MEETING, handler);

	}

	/**
	 * With stopMeeting false only the caller leaves, through MeetingInteractive.leave. With true
	 * the whole meeting is stopped through CSMInteractive.stopMeeting. Both branches report as
	 * ASYNC_INVOKE_TYPE_LEAVE and store into asyncLeaveSerial, so nothing downstream of the type
	 * or serial can tell which branch ran.
	 */
	public void leave(final AsyncInvokeHandler handler, final String hostId, final String passwd, final String meetingSerialNumber,final boolean stopMeeting) {

		if(!stopMeeting){
		asyncLeaveSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().leave(hostId, passwd, meetingSerialNumber);
			}
		}, ASYNC_INVOKE_TYPE_LEAVE, handler);
		}else {
			
			asyncLeaveSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

				@Override
				public BaseResult run() {
					return CSMInteractive.getInstance().stopMeeting(hostId, passwd, meetingSerialNumber);
				}
			}, ASYNC_INVOKE_TYPE_LEAVE, handler);
			
			
		}

	}

	/**
	 * flagSpeech is a boxed Boolean passed through to requestSpeechToCMS. A null here reaches that
	 * method as null, and no default is applied.
	 */
	public void requestSpeech(final AsyncInvokeHandler handler, final String userId, final String meetingSerialNumber, final Boolean flagSpeech) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().requestSpeechToCMS(userId, meetingSerialNumber, flagSpeech);
			}
		}, ASYNC_INVOKE_TYPE_SPEECH, handler);

	}

	/**
	 * Despite its name, this makes exactly the same call as requestSpeech, with the same type and
	 * serial field. Changing one without the other makes them diverge.
	 */
	public void startMeeting(final AsyncInvokeHandler handler, final String userId, final String meetingSerialNumber, final Boolean flagSpeech) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().requestSpeechToCMS(userId, meetingSerialNumber, flagSpeech);
			}
		}, ASYNC_INVOKE_TYPE_SPEECH, handler);

	}

	public static final String ASYNC_INVOKE_TYPE_GUSTS = "getGuests";

	/**
	 * Asks MeetingInteractive for the guests of an organization and guid. It shares
	 * asyncSpeechSerial, so calling requestSpeech then getGuestTypes leaves that field holding the
	 * getGuestTypes id.
	 */
	public void getGuestTypes(final AsyncInvokeHandler handler, final String organizationGUID, final String guid) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return MeetingInteractive.getInstance().getGuests(organizationGUID, guid);
			}
		}, ASYNC_INVOKE_TYPE_GUSTS, handler);

	}

	public static final String ASYNC_INVOKE_TYPE_MULTIPLE_USERINFO = "getMultipleUserInfo";

	/**
	 * ArrString is handed to UMSInteractive as a single string, and any splitting into separate
	 * users happens there, not here.
	 */
	public void getMultipleUserInfo(final AsyncInvokeHandler handler, final String ArrString) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return UMSInteractive.getInstance().getMultipleUserInfo(ArrString);
			}
		}, ASYNC_INVOKE_TYPE_MULTIPLE_USERINFO, handler);

	}

	public static final String ASYNC_INVOKE_TYPE_MULTIPLE_STBNUM = "getMultipleUserInfoBySTBNum";

	/**
	 * Same shape as getMultipleUserInfo but looks users up by STB number, under its own type
	 * string while still writing asyncSpeechSerial.
	 */
	public void getMultipleUserInfoBySTBNum(final AsyncInvokeHandler handler, final String ArrString) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return UMSInteractive.getInstance().getMultipleUserInfoBySTBNum(ArrString);
			}
		}, ASYNC_INVOKE_TYPE_MULTIPLE_STBNUM, handler);

	}

	/**
	 * The thirteen string arguments are forwarded to meetingStart in exactly this order. Because
	 * they are all Strings, swapping two of them still compiles, so keep the order aligned with
	 * meetingStart. The job is typed ASYNC_INVOKE_TYPE_NEW_MEETING but its id lands in
	 * asyncSpeechSerial.
	 */
	public void newMeeting(final AsyncInvokeHandler handler, final String userId, final String mobile, final String guestOrder, final String speakerUserId, final String mode, final String interval, final String meetingTitle, final String watchModePassword, final String interactModePassword,
			final String guestName, final String guests, final String startTime, final String endTime) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().meetingStart(userId, mobile, guestOrder, speakerUserId, mode, interval, meetingTitle, watchModePassword, interactModePassword, guestName, guests, startTime, endTime);
			}
		}, ASYNC_INVOKE_TYPE_NEW_MEETING, handler);

	}

	// ------------------------------------------------CSM
	// busniess---------------------------------------------

	public void controlSpeech(final AsyncInvokeHandler handler, final String hostId, final String guestId, final String meetingSerialNumber, final String guests, final boolean GandH) {

		// GandH is forwarded unchanged as the last argument of CSMInteractive.controlSpeech, next
		// to the host, guest, meeting number and guests string.
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().controlSpeech(hostId, guestId, meetingSerialNumber, guests, GandH);
			}
		}, ASYNC_INVOKE_TYPE_CONTROL_SPEECH, handler);

	}

	public static final String ASYNC_INVOKE_TYPE_FULL_SCREEN = "ASYNC_INVOKE_TYPE_FULL_SCREEN";

	/**
	 * streams is passed through to speakerFullScreen. The job is typed
	 * ASYNC_INVOKE_TYPE_FULL_SCREEN and its id again overwrites asyncSpeechSerial.
	 */
	public void speakerFullScreen(final AsyncInvokeHandler handler, final String hostId, final String speakerId, final String meetingSerialNumber, final boolean streams) {

		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().speakerFullScreen(hostId, speakerId, meetingSerialNumber, streams);
			}
		}, ASYNC_INVOKE_TYPE_FULL_SCREEN, handler);

	}

	/**
	 * Starts a recording for hostId and userId. Here terminalType is a String and mediaType an
	 * int, unlike startVideoRecord where terminalType is an int.
	 */
	public void startRecord(final AsyncInvokeHandler handler, final String hostId, final String userId, final String terminalType, final int mediaType) {

		asyncStartRecordSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().startRecord(hostId, userId, terminalType, mediaType);
			}
		}, ASYNC_INVOKE_TYPE_START_RECORD, handler);

	}

	/**
	 * Stops the recording for the host and terminal type. Only hostUserId is sent, with no meeting
	 * number, and the id goes to its own asyncStopRecordSerial.
	 */
	public void stopRecord(final AsyncInvokeHandler handler, final String hostUserId, final String terminalType) {

		asyncStopRecordSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().stopRecord(hostUserId, terminalType);
			}
		}, ASYNC_INVOKE_TYPE_STOP_RECORD, handler);

	}

	/**
	 * The next three methods start, keep and stop a video-call recording for one host and meeting.
	 * They all write asyncStartRecordSerial, the same field startRecord uses, and only their type
	 * strings tell them apart.
	 */
	public void startVideoRecord(final AsyncInvokeHandler handler, final String hostId, final String meetingSerialNumber, final int terminalType) {
		asyncStartRecordSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().startVideoCallRecord(hostId, meetingSerialNumber, terminalType);
			}
		}, ASYNC_INVOKE_TYPE_START_RECORD_VIDEO, handler);
	}

	/**
	 * Sends the keep request for an ongoing video-call recording, typed
	 * ASYNC_INVOKE_TYPE_KEEP_RECORD_VIDEO.
	 */
	public void keepVideoRecord(final AsyncInvokeHandler handler, final String hostId, final String meetingSerialNumber) {
		asyncStartRecordSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().keepVideoCallRecord(hostId, meetingSerialNumber);
			}
		}, ASYNC_INVOKE_TYPE_KEEP_RECORD_VIDEO, handler);
	}

	/**
	 * Even the stop request stores into asyncStartRecordSerial, so asyncStopRecordSerial never
	 * holds a video-call stop id.
	 */
	public void stopVideoRecord(final AsyncInvokeHandler handler, final String hostId, final String meetingSerialNumber) {

		asyncStartRecordSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().stopVideoCallRecord(hostId, meetingSerialNumber);
			}
		}, ASYNC_INVOKE_TYPE_STOP_RECORD_VIDEO, handler);

	}

	/**
	 * Removes guestId from the meeting. The terminals string is forwarded as is, and the id is
	 * stored in asyncKickoffMeeting.
	 */
	public void kickoffMeeting(final AsyncInvokeHandler handler, final String hostId, final String guestId, final String meetingSerialNumber, final String terminals) {
		asyncKickoffMeeting = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().kickoffMeeting(hostId, guestId, meetingSerialNumber, terminals);
			}
		}, ASYNC_INVOKE_TYPE_KICK_OFF_MEETING, handler);

	}

	/**
	 * Looks up a short-video user by phone number, terminal type and organization through
	 * AUMSInteractive. The id is stored in asyncSpeechSerial.
	 */
	public void getShortVideoUserInfo(final AsyncInvokeHandler handler, final String userTel, final int terminalType, final String organizationGUID) {
		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return AUMSInteractive.getInstance().getShortVideoUserInfo(userTel, terminalType, organizationGUID);
			}
		}, ASYNC_INVOKE_TYPE_SHORT_VIDEO_USER_INFO, handler);

	}

	/**
	 * Takes no arguments: the CPNSInteractive call receives nothing from the caller, and the id
	 * again goes to asyncSpeechSerial.
	 */
	public void getSendPhone(final AsyncInvokeHandler handler) {

		asyncSpeechSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CPNSInteractive.getInstance().getSendPhone();
			}
		}, ASYNC_INVOKE_TYPE_SHORT_GET_SEND_PHONE, handler);
	}
	// …删除家庭亲友关系
	public void delFamilyCircleInfo(final AsyncInvokeHandler handler, final String id) {
		// id is passed to CSMInteractive.delFamilyCircleInfo without any checks, and the job id is
		// kept in asyncdelFamilyCircleInfoSerial.
		asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				return CSMInteractive.getInstance().delFamilyCircleInfo(id);
			}
		}, ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE, handler);
	}
	
	     //获取报警信息
		public void getAlarmList(final AsyncInvokeHandler handler, final String deviceSN, final String id,
				final int pIndex,final String pSize) {
			// pIndex is an int and pSize a String, and both are forwarded in that form. Convert
			// before calling if the page size is held as a number.
			asyncGetAlarmListSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

				@Override
				public BaseResult run() {

					return CSMInteractive.getInstance().getAlarmList(deviceSN, id, pIndex, pSize);
				}
			}, ASYNC_INVOKE_TYPE_GET_ALARM_LIST, handler);

		}
		// 标识报警信息已读
		public void setAlarmInfoReaded(final AsyncInvokeHandler handler, final String id) {
			// Marks the alarm with this id as read. The type string
			// ASYNC_INVOKE_TYPE_ALARM_LIST_READ is used exactly as declared.
			asyncSetAlarmListReadSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

				@Override
				public BaseResult run() {

					return CSMInteractive.getInstance().setAlarmInfoReaded(id);
				}
			}, ASYNC_INVOKE_TYPE_ALARM_LIST_READ, handler);
		}
		    //删除报警信息
			public void delAlarm(final AsyncInvokeHandler handler, final String id) {
				// Deletes the alarm with this id, and the job id goes to
				// asyncDeleteAlarmListSerial.
				asyncDeleteAlarmListSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

					@Override
					public BaseResult run() {

						return CSMInteractive.getInstance().delAlarm(id);
					}
				}, ASYNC_INVOKE_TYPE_DELETE_ALARM_LIST, handler);
			}
			
			public void notReadAlarmCount(final AsyncInvokeHandler handler, final String id) {
				// Requests the unread alarm count for id, and the job id is kept in
				// asyncNotReadAlarmCountSerial.
				asyncNotReadAlarmCountSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

					@Override
					public BaseResult run() {

						return CSMInteractive.getInstance().notReadAlarmCount(id);
					}
				}, ASYNC_INVOKE_TYPE_NOT_READ_ALARM_COUNT, handler);
			}
		
	// 点播 查询设备上历史录像（回放）
	public void ipcGetReviewRange(final AsyncInvokeHandler handler, final String deviceSn, final String playSn, final String startTime, final String endTime) {
		// Unlike most methods here, any exception from getInstance or the call is caught and
		// printed, and run() then returns null. The handler path must therefore cope with a null
		// BaseResult for this type.
		asyncReportSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {

				CSMInteractive instance;
				try {
					instance = CSMInteractive.getInstance();
					return instance.ipcGetReviewRange(deviceSn, playSn, startTime, endTime);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when the try block threw, so null means the query failed.
				return null;
			}
		}, ASYNC_INVOKE_TYPE_ReviewPlay, handler);
	}

	// 查询录像点播URL
	public void getReviewPlayUrl(final AsyncInvokeHandler handler, final String deviceSn, final String jstpRangeInfo, final int jstpBandWidth) {
		// Same catch-and-return-null pattern as ipcGetReviewRange. jstpBandWidth is an int passed
		// through unchanged, and the id is kept in asyncReviewPlayUrlSerial.
		asyncReviewPlayUrlSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {
				CSMInteractive instance;
				try {
					instance = CSMInteractive.getInstance();
					return instance.getReviewPlayUrl(deviceSn, jstpRangeInfo, jstpBandWidth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}, ASYNC_INVOKE_TYPE_ReviewPlayUrl, handler);
	}
	// 电话号码登录
		public void terminalLoginWithoutPwd(final AsyncInvokeHandler handler, final String mobile) {
			// Logs in by mobile number alone through UMSInteractive but reports as
			// ASYNC_INVOKE_TYPE_CHECK_LOGIN. It shares asyncLoginSerial with loginForMobile, so
			// that field holds whichever login ran last.
			asyncLoginSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

				@Override
				public BaseResult run() {

					return UMSInteractive.getInstance().terminalLoginWithoutPwd(mobile);
				}
			}, ASYNC_INVOKE_TYPE_CHECK_LOGIN, handler);

		}
	/**
	 * Password login through CPNSInteractive, typed ASYNC_INVOKE_TYPE_LOGINBYCODE. The device
	 * token is passed on with the credentials.
	 */
	public void loginForMobile(final AsyncInvokeHandler handler, final String mobile, final String password, final String devicetoken) {
        asyncLoginSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {

            @Override
            public BaseResult run() {

                return CPNSInteractive.getInstance().loginForMobile(mobile, password, devicetoken);
            }
        }, ASYNC_INVOKE_TYPE_LOGINBYCODE, handler);
    }
	
	/**
	 * Reports that userid has gone to the background. As with the review methods, a thrown
	 * exception is printed and becomes a null result.
	 */
	public void notifyAtBackground(final AsyncInvokeHandler handler, final String userid) {

		asyncAtBackground = AsyncInvokeAdapter.invoke(new CodeBlock() {

			@Override
			public BaseResult run() {
				CSMInteractive instance;
				try {
					instance = CSMInteractive.getInstance();
					return instance.notifyAtBackground(userid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returned only after an exception. A successful call returns from inside the try
				// block.
				return null;
			}
		}, ASYNC_INVOKE_TYPE_AtBackground, handler);

	}

}
