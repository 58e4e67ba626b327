/*
 * Client for a set of HTTP GET endpoints under /TAPI on the configured root server: login,
 * verification-code request, registration check, registration, password reset and notification
 * polling. Each public call builds a query string from URL-encoded parameters and fetches a JSON
 * object through EHttpMethod. It then maps the server's result field onto a result object whose
 * code separates a failed exchange (null response), format errors (JSONException) and
 * endpoint-specific outcomes. Login may follow a server redirect and, on success, rewrites the
 * host and port of the addresses held in ServerConfig, which every public call reads for its base
 * URL. The single shared instance also keeps the time of the last successful code request to
 * throttle repeats.
 */
package com.norrebex.rtc.csInteractive.cpns;

import android.util.Log;

import com.norrebex.rtc.BaseResult;
import com.norrebex.rtc.csInteractive.JsonManager;
import com.norrebex.rtc.csInteractive.ServerConfig;
import com.norrebex.rtc.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.rtc.csInteractive.cpns.entity.LoginResult;
import com.norrebex.rtc.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.rtc.csInteractive.cpns.entity.RegisterUserResult;
import com.norrebex.rtc.csInteractive.cpns.entity.ResetPasswordResult;
import com.norrebex.util.http.EHttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the tag, the only per-instance state is the throttle timestamp, so callers share one
 * instance through getInstance.
 */
public class CPNSInteractive {
	private String TAG = "SDKCPNSInteractive";
	
	/**
	 * Minimum gap in milliseconds between a successful identify-code request and the next attempt.
	 */
	private static final int QUERY_IDENTIFY_CODE_MIN_INTERVAL = 5000;
	private static CPNSInteractive instance = null;
	/**
	 * Time of the last successful identify-code request. It stays null until one succeeds, so the
	 * first request is never throttled, and failed requests do not update it.
	 */
	private Date queryIdentifyCodeTime;
	
	private CPNSInteractive()
	{
	}
	
	public static CPNSInteractive getInstance()
	{
		// Locking on the class makes the null check and the creation atomic, so concurrent first
		// callers get the same instance.
		synchronized(CPNSInteractive.class)
		{
			if (null == instance)
				instance = new CPNSInteractive();
		}
		return instance;
	}
	
	/**
	 * Encodes a query parameter as UTF-8 form data, where spaces become plus signs. A null input
	 * returns null, and if UTF-8 were unsupported the raw value would be returned unencoded.
	 */
	private static String encode(String value)
	{
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private String replaceDomainAndPortOfUrl(String url, String domainAndPort)
	{
		String result = null;
		try {
			URL u = new URL(url);
			result = u.getProtocol() + "://" + domainAndPort + u.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shared login path for mobile and set-top-box terminals. The result code is
	 * CS_INTERACTIVE_ERROR when no JSON came back, PASSWORD_ERROR or UNKNOWN_ERROR on a rejected
	 * login, SERVER_RESPONSE_FORMAT_ERROR when a required key is missing, and SUCCESS once the
	 * server addresses have been stored.
	 */
	private LoginResult login(String userId, String password, String terminalType
			, String deviceToken, String cpnsAddress)
	{
		LoginResult result = new LoginResult();
		Log.d("yyy", "run: login44");
		String url;
		if(cpnsAddress==null){
			url= cpnsAddress + "/TAPI/login?";
		}else {
			url= cpnsAddress + "/TAPI/loginForMobile?";
		}
		url += "userId=" + encode(userId) + "&terminalType=" + encode(terminalType);
		if (password != null)
			url += "&password=" + encode(password);
		// Without a device token the current time in milliseconds is sent instead, so each such
		// login presents a different token.
		if(deviceToken!=null)
			url += "&deviceToken=" + encode(deviceToken);
		else
			url += "&deviceToken=" + System.currentTimeMillis();
		// Set-top-box logins discard the URL built above and use the plain login endpoint with
		// only userId and terminalType, so no password or device token is sent.
		if ("STB".equals(terminalType)){
			url=cpnsAddress + "/TAPI/login?"+ "userId=" + encode(userId) + "&terminalType=" + encode(terminalType);
		}

		// keep the password out of the log
		Log.i(TAG, url.replace("&password=" + encode(password), "&password=***"));
		
		JSONObject j = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (j == null) {
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "login fail");
		} else {
			Log.e(TAG, j.toString());
			result.setResultJson(j.toString());
			try {
				// getBoolean throws when result is absent, which lands in the format-error branch
				// below.
				if (!j.getBoolean("result")) {
					String errorMessage = j.getString("errorMessage");
					// Only the errorMessage PE, compared ignoring case, maps to PASSWORD_ERROR;
					// any other message is UNKNOWN_ERROR. The raw message is kept on the result in
					// both cases.
					if(errorMessage.equalsIgnoreCase("PE")) {
						result.setResult(BaseResult.PASSWORD_ERROR);
						Log.e(TAG, "login fail for password error");
					}	else	{
						result.setResult(BaseResult.UNKNOWN_ERROR);
						Log.e(TAG, "login fail");
					}
					result.setErrorMessage(errorMessage);
				} else {
					// optString yields an empty string for a missing key, so only a non-empty
					// value redirects. The retry keeps all credentials and swaps only the host and
					// port of the current address. Its result is returned as-is, and it redirects
					// again for as long as responses keep naming a next server.
					String nextLoginServer = j.optString("nextLoginServer");
					if (nextLoginServer != null && !nextLoginServer.isEmpty()) {
						Log.i(TAG, " should login to next server " + nextLoginServer);
						return login(userId, password, terminalType, deviceToken, replaceDomainAndPortOfUrl(cpnsAddress, nextLoginServer));
					}
					// These three keys are required: getString throws if one is missing, giving
					// SERVER_RESPONSE_FORMAT_ERROR. userGUID is optional and becomes an empty
					// string when absent.
					String pnsServer = j.getString("PNSServer");
					String csmServer = j.getString("CSMServer");
					String umsServer = j.getString("UMSServer");
					String userGUID=j.optString("userGUID");
					if (pnsServer == null || csmServer == null || umsServer == null) {
						Log.i(TAG, "login failed, PNSServer " + pnsServer + " CSMServer " + csmServer + " UMSServer " + umsServer);
						result.setResult(BaseResult.UNKNOWN_ERROR);
					} 	else {
						Log.i(TAG, "login success, PNSServer " + pnsServer + " CSMServer " + csmServer + " UMSServer " + umsServer);
						result.setResult(BaseResult.SUCCESS);
						result.setUserGUID(userGUID);
						// Each server value is treated as host:port and grafted onto the protocol
						// and path of the matching configured address. These three values are
						// computed only for logging; the setters below recompute the same values.
						String newPNSServer = replaceDomainAndPortOfUrl(ServerConfig.getInstance().getRootCpnsAddress(), pnsServer);
						String newUMSServer = replaceDomainAndPortOfUrl(ServerConfig.getInstance().getUmsAddress(), umsServer);
						String newCSMServer = replaceDomainAndPortOfUrl(ServerConfig.getInstance().getCsmAddress(), csmServer);
						Log.i(TAG, "login success, savePNS " + newPNSServer + " saveUMS " + newUMSServer + " saveCSM " + newCSMServer);
						// The payload address and the root address both receive the PNS host, so
						// later /TAPI calls built from getRootCpnsAddress go to the server named
						// at login.
						ServerConfig.getInstance().setPayloadCpnsAddress(replaceDomainAndPortOfUrl(ServerConfig.getInstance().getRootCpnsAddress(), pnsServer));
						ServerConfig.getInstance().setRootCpnsAddress(replaceDomainAndPortOfUrl(ServerConfig.getInstance().getRootCpnsAddress(), pnsServer));
						ServerConfig.getInstance().setUmsAddress(replaceDomainAndPortOfUrl(ServerConfig.getInstance().getUmsAddress(), umsServer));
						ServerConfig.getInstance().setCsmAddress(replaceDomainAndPortOfUrl(ServerConfig.getInstance().getCsmAddress(), csmServer));
					}
				}
			}catch (JSONException e) {
				Log.e(TAG, "JSON format error "+ e);
				result.setErrorMessage("JSON format error " + e.getMessage());
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
  //用户登录
	public LoginResult loginForMobile(String userId, String password,String deviceToken)
	{
		// Mobile logins start from the root address in ServerConfig, which an earlier successful
		// login may already have rewritten.
		return login(userId, password, "mobile", deviceToken, ServerConfig.getInstance().getRootCpnsAddress());
	}
	//机顶盒登录
	public LoginResult loginForSTB(String userId)
	{
		// Passes a null password and token; login rebuilds the URL for STB regardless.
		return login(userId, null, "STB", null, ServerConfig.getInstance().getRootCpnsAddress());
	}

	/**
	 * Requests a verification code for a phone number and sends a fresh random UUID with it. The
	 * UUID is returned on the result; registerUser and resetPassword each take a uuid together
	 * with an identify code.
	 */
	public QueryIdentifyCodeResult queryIdentifyCode(String TEL, String deviceToken)
	{
		QueryIdentifyCodeResult result = new QueryIdentifyCodeResult();
		if (queryIdentifyCodeTime != null)
		{
			Date now = new Date();
			// Throttle check, for example with the last success at 10000 ms: at 14000 ms the sum
			// 15000 is greater, so REQUEST_TO_FREQUENT returns without a request. At 15000 ms the
			// sum is no longer greater and the call proceeds.
			if (queryIdentifyCodeTime.getTime() + QUERY_IDENTIFY_CODE_MIN_INTERVAL > now.getTime())
			{
				result.setResult(QueryIdentifyCodeResult.REQUEST_TO_FREQUENT);
				Log.e(TAG, "query identify code to frequent");
				return result;
			}
		}
		result.setUuid(UUID.randomUUID().toString());
		String url = ServerConfig.getInstance().getRootCpnsAddress() + "/TAPI/queryIdentifyCode?uuid="
								+ encode(result.getUuid()) + "&TEL=" + encode(TEL);
		Log.d(TAG, "queryIdentifyCode: url>>>>"+url);
		
		JSONObject j = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (j == null) {
			result.setErrorMessage("和服务端通讯失败");
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "query identify code fail");
		} else {
			try {
				if (!j.getBoolean("result")) {
					result.setResult(BaseResult.UNKNOWN_ERROR);
					Log.e(TAG, "query identify code fail");
				} else {
					// The throttle window starts only here, on success.
					queryIdentifyCodeTime = new Date();
					result.setResult(BaseResult.SUCCESS);
					Log.i(TAG, "query identify code success");
				}
			}catch (JSONException e) {
				result.setErrorMessage("JSON format error " + e.getMessage());
				Log.e(TAG, "JSON format error " + e);
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
	//查询用户是否存在
	public CheckUserExistResult checkUserExist(String TEL)
	{
		CheckUserExistResult result = new CheckUserExistResult();
		String url = ServerConfig.getInstance().getRootCpnsAddress() + "/TAPI/isUserRegistered?TEL=" + encode(TEL);
		
		JSONObject j = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (j == null) {
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "check user exist fail");
		} else {
			try {
				// Here result is read as an integer, unlike the boolean result read by login and
				// queryIdentifyCode.
				int jsonResult = j.getInt("result");
				switch(jsonResult)
				{
					case 0:	// user not exist
						result.setResult(BaseResult.SUCCESS);
						result.setExist(false);
						Log.i(TAG, "check user exist success, user not exist");
						break;
					case 1:	// user exist
						result.setResult(BaseResult.SUCCESS);
						result.setExist(true);
						Log.i(TAG, "rcheck user exist success, user exist");
						break;
					// Any value other than 0 or 1 yields UNKNOWN_ERROR without setting exist.
					default:
						result.setResult(BaseResult.UNKNOWN_ERROR);
						Log.e(TAG, "check user exist fail");
						break;
				}
			} catch (JSONException e) {
				result.setErrorMessage("JSON format error " + e.getMessage());
				Log.e(TAG, "JSON format error" + e);
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Registers a user, passing uuid and identifyCode through unchecked. The integer result maps 0
	 * to SUCCESS, 1 to IDENTIFY_CODE_ERROR, 2 to ALREADY_REGISTERED and anything else to
	 * UNKNOWN_ERROR.
	 */
	public RegisterUserResult registerUser(String name, String TEL, String password
			, String uuid, String identifyCode, String regionId)
	{
		RegisterUserResult result = new RegisterUserResult();
		String url = ServerConfig.getInstance().getRootCpnsAddress() + "/TAPI/registerUser?"
						+ "userName=" + encode(name) + "&TEL=" + encode(TEL) + "&password=" + encode(password)
						+ "&uuid=" + encode(uuid) + "&identifyCode=" + encode(identifyCode) + "&regionId=" + encode(regionId);
		// keep the password out of the log
		Log.d(TAG, ">"+url.replace("&password=" + encode(password), "&password=***"));
		
		JSONObject j = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (j == null) {
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "register user fail");
		} else {
			Log.d(TAG, "json=" + j);
			try {
				int jsonResult = j.getInt("result");
				switch(jsonResult)
				{
					case 0:	// success
						result.setResult(BaseResult.SUCCESS);
						Log.i(TAG, "register user success");
						break;
					case 1:	// identify code error
						result.setResult(RegisterUserResult.IDENTIFY_CODE_ERROR);
						result.setErrorMessage("register user fail for identify code error");
						Log.i(TAG, "register user fail for identify code error");
						break;
					case 2: //已经注册
						result.setResult(RegisterUserResult.ALREADY_REGISTERED);
						result.setErrorMessage("Already registered");
						Log.i(TAG, "Already registered");
						break;
					default:
						result.setResult(BaseResult.UNKNOWN_ERROR);
						Log.e(TAG, "register user fail");
						break;
				}
			} catch (JSONException e) {
				result.setErrorMessage("JSON format error " + e.getMessage());
				Log.e(TAG, "JSON format error" + e);
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
    //重置密码
	public ResetPasswordResult resetPassword(String TEL, String password, String uuid, String identifyCode)
	{
		ResetPasswordResult result = new ResetPasswordResult();
		// The new password travels in the query string, and unlike registerUser this URL is not
		// logged.
		String url = ServerConfig.getInstance().getRootCpnsAddress() + "/TAPI/resetPassword?TEL=" + encode(TEL) + "&password=" + encode(password)
						+ "&uuid=" + encode(uuid) + "&identifyCode=" + encode(identifyCode);
		
		JSONObject j = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		Log.e(TAG, "json=" + j);
		if (j == null) {
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "reset password fail");
		} else {
			try {
				// Same integer scheme as registerUser without the already-registered case: 0 is
				// success, 1 is a wrong code, and anything else is UNKNOWN_ERROR.
				int jsonResult = j.getInt("result");
				switch(jsonResult)
				{
					case 0:	// success
						result.setResult(BaseResult.SUCCESS);
						Log.i(TAG, "reset password success");
						break;
					case 1:	// identify code error
						result.setResult(ResetPasswordResult.IDENTIFY_CODE_ERROR);
						result.setErrorMessage("reset password fail for identify code error");
						Log.i(TAG, "reset password fail for identify code error");
						break;
					default:
						result.setResult(BaseResult.UNKNOWN_ERROR);
						Log.e(TAG, "reset password fail");
						break;
				}
			} catch (JSONException e) {
				result.setErrorMessage("JSON format error " + e.getMessage());
				Log.e(TAG, "JSON format error" + e);
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}

	/**
	 * Polls the server for the user's current state and fills the result with meeting, video call,
	 * friendship and group changes. compactMode is sent as on or off, and terminalSubType and
	 * deviceToken are appended only when non-null. A JSONException anywhere in the parsing,
	 * including from a required field deep inside data, turns the whole call into
	 * SERVER_RESPONSE_FORMAT_ERROR.
	 */
	public GetNotificationResult getNotification(String userId, boolean compactMode
			, String terminalType, String terminalSubType, String deviceToken)
	{
		GetNotificationResult result = new GetNotificationResult();
		String url = ServerConfig.getInstance().getRootCpnsAddress()
				+ "/TAPI/getNotification?userId=" + encode(userId) + "&terminalType=" + encode(terminalType)
				+ "&compactMode=" + (compactMode ? "on" : "off");
		if (terminalSubType != null)
			url += "&terminalSubType=" + encode(terminalSubType);
		if (deviceToken != null)
			url += "&deviceToken=" + encode(deviceToken);
		Log.d(TAG, url);
		
		JSONObject j = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (j == null) {
			result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.d(TAG,"-------get notification fail");
		} else {
			Log.i(TAG,"-------getNotification"+ j.toString());
			try {
				if (!j.getBoolean("result")) {
					String errorCode = j.optString("errorCode");
					// errorCode is read with optString, so a missing code becomes an empty string
					// and falls to UNKNOWN_ERROR; only 1000003 becomes ACCOUNT_LOGIN_OTHER_PLACE.
					if(errorCode.equals("1000003")){
						result.setResult(GetNotificationResult.ACCOUNT_LOGIN_OTHER_PLACE);
						Log.d(TAG,"account login other place");
					}else{
						result.setResult(BaseResult.UNKNOWN_ERROR);
						Log.d(TAG,"get notification fail");
					}

				} else {
					// hashCode is required on success; if it is absent, JSONException is raised
					// before any data is parsed.
					result.setHashCode(j.getString("hashCode"));
					Log.i(TAG,"hashCode:"+result.getHashCode());
					// A success without a data object still returns SUCCESS with only the hash
					// code set.
					JSONObject data = j.optJSONObject("data");
					if (data != null) {
						// isNull is true both for a missing key and for an explicit JSON null, and
						// either case clears the meeting status on the result.
						if (!data.isNull("meetingStatus")) {
							JSONObject jsonMeetingCallStatus = data.getJSONObject("meetingStatus");
							
							GetNotificationResult.MeetingCallStatus meetingCallStatus
										= new GetNotificationResult.MeetingCallStatus();

							meetingCallStatus.setHostId(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "hostId"));
							meetingCallStatus.setIdentify(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "identify"));
							meetingCallStatus.setMainStatus(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "mainStatus"));
							meetingCallStatus.setInteractUser(JsonManager.getInstance().getJsonBoolean(jsonMeetingCallStatus, "interactUser"));
							meetingCallStatus.setPlayUrl(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "playUrl"));
							meetingCallStatus.setUploadUrl(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "uploadUrl"));
							meetingCallStatus.setMeetingSerialNumber(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "meetingSerialNumber"));
							meetingCallStatus.setMeetingTitle(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "meetingTitle"));
							meetingCallStatus.setGroupId(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "groupId"));
							meetingCallStatus.setSpeakerMode(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "speakerMode"));
							meetingCallStatus.setCurrentTerminalType(JsonManager.getInstance().getJsonInt(jsonMeetingCallStatus, "currentTerminalType"));
							meetingCallStatus.setHostName(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "hostName"));
							meetingCallStatus.setInteractModePasword(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "interactModePasword"));
							meetingCallStatus.setWatchModePasword(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "watchModePasword"));
							meetingCallStatus.setStartTime(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "startTime"));
							meetingCallStatus.setCurrentTime(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "currentTime"));
							// When the single uploadUrl is null or empty, the uploadUrl of the
							// first element of uploadUrls is used instead; later elements are
							// ignored.
							if (meetingCallStatus.getUploadUrl() == null || meetingCallStatus.getUploadUrl().length() == 0) {
								JSONArray uploadUrls = JsonManager.getInstance().getJSONArray(jsonMeetingCallStatus, "uploadUrls");
								if (uploadUrls != null && uploadUrls.length() > 0) {
									meetingCallStatus.setUploadUrl(JsonManager.getInstance().getJsonString(uploadUrls.getJSONObject(0), "uploadUrl"));
								}
							}
							
							JSONArray jsonArray = JsonManager.getInstance().getJSONArray(jsonMeetingCallStatus, "userStatus");
							if (jsonArray != null) {
								List<GetNotificationResult.UserStatus> userStatusList = new ArrayList<>();
								for(int i=0;i<jsonArray.length();i++) {	
									JSONObject userStatusObj = jsonArray.getJSONObject(i);
									GetNotificationResult.UserStatus userStatus
											= new GetNotificationResult.UserStatus();

									String statusUserId = JsonManager.getInstance().getJsonString(userStatusObj, "userId");
									String userName = JsonManager.getInstance().getJsonString(userStatusObj, "userName");
                                    Boolean interactUser = JsonManager.getInstance().getJsonBoolean(userStatusObj, "interactUser");
                                    Boolean speechRequest = JsonManager.getInstance().getJsonBoolean(userStatusObj, "speechRequest");
                                    Boolean speeching = JsonManager.getInstance().getJsonBoolean(userStatusObj, "speeching");
									String attendanceStatus = JsonManager.getInstance().getJsonString(userStatusObj, "attendanceStatus");

									userStatus.setUserId(statusUserId);
                                    userStatus.setInteractUser(interactUser);
									userStatus.setUserName(userName);
                                    userStatus.setSpeechRequest(speechRequest);
                                    userStatus.setSpeeching(speeching);
									userStatus.setAttendanceStatus(attendanceStatus);
									userStatusList.add(userStatus);
									// The entry whose userId matches the polled user also becomes
									// the meeting's own user status, and if several match, the
									// last one wins. The full list keeps every entry in server
									// order.
									if (userId.equals(statusUserId)) meetingCallStatus.setUserStatus(userStatus);
								}
								meetingCallStatus.setUserStatusArr(userStatusList);
							}
							
							// A null or absent endTime means the meeting is still running; any
							// other value marks it ended and keeps the time.
							if (jsonMeetingCallStatus.isNull("endTime"))
								meetingCallStatus.setMeetingIsEnd(false);
							else
							{
								meetingCallStatus.setMeetingIsEnd(true);
								meetingCallStatus.setEndTime(JsonManager.getInstance().getJsonString(jsonMeetingCallStatus, "endTime"));
							}
							
							// The meeting status is attached only after it is fully built, so a
							// parse error above leaves none on the result.
							result.setMeetingCallStatus(meetingCallStatus);
						}
						else
						{
							result.setMeetingCallStatus(null);
						}
						
						JSONObject jsonVideoCallStatus = data.optJSONObject("videoCallStatus");
						if (jsonVideoCallStatus != null) {
							GetNotificationResult.VideoCallStatus videoCallStatus
										= new GetNotificationResult.VideoCallStatus();
							// Unlike the meeting status, the video call status is attached before
							// its fields are read. If one of the getString, getBoolean or getInt
							// calls throws, the result keeps a partly filled object alongside the
							// format-error code. Fields read with optString become empty strings
							// when absent.
							result.setVideoCallStatus(videoCallStatus);
							
							videoCallStatus.setHostId(jsonVideoCallStatus.getString("hostId"));
							videoCallStatus.setHostName(jsonVideoCallStatus.getString("hostName"));
							videoCallStatus.setGuestId(jsonVideoCallStatus.getString("guestId"));
							videoCallStatus.setGuestName(jsonVideoCallStatus.getString("guestName"));
							videoCallStatus.setStartTime(jsonVideoCallStatus.getString("startTime"));
							videoCallStatus.setEndTime(jsonVideoCallStatus.optString("endTime"));
							videoCallStatus.setCurrentTime(jsonVideoCallStatus.getString("currentTime"));
							videoCallStatus.setHostStatus(jsonVideoCallStatus.getString("hostStatus"));
							videoCallStatus.setGuestStatus(jsonVideoCallStatus.getString("guestStatus"));
							videoCallStatus.setHost(jsonVideoCallStatus.getBoolean("isHost"));
							videoCallStatus.setVideoCallSerialNumber(jsonVideoCallStatus.getString("videoCallSerialNumber"));
							videoCallStatus.setCurrentTerminalType(jsonVideoCallStatus.getInt("currentTerminalType"));
							videoCallStatus.setGuestTerminalType(jsonVideoCallStatus.getInt("guestTerminalType"));
							videoCallStatus.setPlayUrl(jsonVideoCallStatus.optString("playUrl"));
							videoCallStatus.setUploadUrl(jsonVideoCallStatus.optString("uploadUrl"));
							videoCallStatus.setMultiScreenForClient(jsonVideoCallStatus.getBoolean("multiScreenForClient"));
						}

						// optLong gives 0 when the key is absent.
						result.setLastFriendshipModifyTime(data.optLong("friendshipLastModifyTime"));
						JSONArray groupStatus = data.optJSONArray("groupStatus");
						if (groupStatus != null)
						{
							ArrayList<GetNotificationResult.CustomGroupModification> customGroupModifications
										= new ArrayList<GetNotificationResult.CustomGroupModification>();
							// Each group entry produces two records sharing groupGUID and
							// groupType. One is for info changes, stamped with updateTime, and one
							// is for member requests, stamped with applicationTime. For example, 3
							// entries give 6 records in that interleaved order.
							for(int i=0;i<groupStatus.length();i++) {	
								JSONObject status = groupStatus.getJSONObject(i);
								GetNotificationResult.CustomGroupModification customGroupModification
										= new GetNotificationResult.CustomGroupModification();
								customGroupModification.setGroupId(status.getString("groupGUID"));
								customGroupModification.setGroupType(status.getString("groupType"));
								customGroupModification.setModifiedField("customGroupModificationInfo");
								customGroupModification.setModifyTime(status.getLong("updateTime"));
								customGroupModifications.add(customGroupModification);
								
								customGroupModification = new GetNotificationResult.CustomGroupModification();
								customGroupModification.setGroupId(status.getString("groupGUID"));
								customGroupModification.setGroupType(status.getString("groupType"));
								customGroupModification.setModifiedField("customGroupModificationMemberRequest");
								customGroupModification.setModifyTime(status.getLong("applicationTime"));
								customGroupModifications.add(customGroupModification);
							}
							result.setCustomGroupModifications(customGroupModifications);
						}
					}
					// SUCCESS is set only after all parsing completes, so any earlier throw skips
					// it.
					result.setResult(BaseResult.SUCCESS);
					Log.d(TAG,"get notification success");
				}
			} catch (JSONException e) {
				result.setErrorMessage("JSON format error " + e.getMessage());
				Log.e(TAG, "JSON format error" + e);
				result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return result;
	}
}
