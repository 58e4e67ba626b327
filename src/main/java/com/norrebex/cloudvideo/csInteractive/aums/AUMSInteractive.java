/*
 * Wraps HTTP GET calls to AUMS server endpoints for phone time, short-video user info, live-room
 * control and guest lookups, turning each JSON reply into a result bean with a numeric result
 * code. Each method builds a URL from a ServerConfigure base address or a caller-supplied
 * controller address. It sends the request through EHttpMethod, or through EAuthHttpMethod with
 * user and password, then maps a null reply, the server's success flag or code, and JSON errors
 * onto the result. One eagerly created instance is shared through getInstance, and the live and
 * guest calls hang off its inner Live object.
 */
package com.norrebex.cloudvideo.csInteractive.aums;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.EAuthHttpMethod;
import com.norrebex.cloudvideo.csInteractive.JsonAnalyzer;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.csInteractive.aums.bean.PhoneTimeBean;
import com.norrebex.cloudvideo.csInteractive.aums.bean.ShortVideoUserInfo;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.GetLiveStatusResult;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.JoinWatchLiveResult;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AUMSInteractive {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares the
	 * same Live object.
	 */
	private static AUMSInteractive instance = new AUMSInteractive();
	
	public Live live;
	
	private String TAG = "AUMSInteractive";

	private AUMSInteractive() {
		live = new Live();
	}
	
	public static AUMSInteractive getInstance() {
		return instance;
	}
	
	/**
	 * Result codes are 0 for success with remainingTime filled, 1 when the server reports success
	 * false, 2 when no JSON came back, and 3 when a key is missing or has the wrong type.
	 */
	public PhoneTimeBean getPhoneTime(String userId) {
		PhoneTimeBean bean = new PhoneTimeBean();
		String url = ServerConfigure.getInstance().getAUMSIURL()
				+ "/phone/getPhoneUserInfo?userId=" + userId + "&userType=2";
		JSONObject json = null;
		json =  EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (json == null) {
			bean.setResult(2);
			ELog.e(TAG, "getPhoneUserInfo fail");
		} else {
			try {
				// getBoolean throws JSONException when "success" is absent, which lands in the
				// catch as result 3 rather than 1.
				if (!json.getBoolean("success")) {
					bean.setResult(1);
					ELog.e(TAG, "getPhoneUserInfo fail");
				} else {
					bean.setRemainingTime(json.getInt("remainingTime"));
					bean.setResult(0);
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				bean.setResult(3);
			}
		}
		return bean;
	}
	
	/**
	 * Unlike getPhoneTime, this reports every failure as result 1, so a missing reply and a server
	 * refusal cannot be told apart from the result alone.
	 */
	public ShortVideoUserInfo getShortVideoUserInfo(String userId, int userType, String controllerServerAddr) {
		ShortVideoUserInfo mShortVideoUserInfo = new ShortVideoUserInfo();
		String url = null;
		if(controllerServerAddr != null && controllerServerAddr.length() > 0) {
			// A controller address gets the "/aums_terminal_interface" path added; the tm
			// timestamp changes each URL, and identify is sent as the text "null" because a null
			// reference is concatenated.
			url = controllerServerAddr + "/aums_terminal_interface"+ "/shortVideo/getShortVideoUserInfo?userId=" + userId
			+ "&userType=" + userType + "&tm=" + System.currentTimeMillis() + "&identify=" + null;
		} else {
			url = ServerConfigure.getInstance().getAUMSTERMINAL()
			+ "/shortVideo/getShortVideoUserInfo?userId=" + userId
			+ "&userType=" + userType + "&tm=" + System.currentTimeMillis() + "&identify=" + null;
		}
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
				url);
		if (json == null) {
			mShortVideoUserInfo.setResult(1);
			ELog.e(TAG, "getShortVideoUserInfo fail");
		} else {
			try {
				// Here success is an integer compared to 1, not a boolean; if errCode is absent
				// the getString call throws and the catch sets result 1 with no error message.
				if (1 != json.getInt("success")) {
					mShortVideoUserInfo.setResult(1);
					mShortVideoUserInfo.setErrorMessage(json.getString("errCode"));
					ELog.e(TAG, "getShortVideoUserInfo fail");
				} else {
					// Result is set to 0 before the fields are read, so the later JsonAnalyzer
					// calls do not change the outcome code.
					mShortVideoUserInfo.setResult(0);
					mShortVideoUserInfo.setName(JsonAnalyzer.getInstance().getJsonString(json, "name"));
					mShortVideoUserInfo.setAreaId(JsonAnalyzer.getInstance().getJsonString(json, "areaId"));
					mShortVideoUserInfo.setUserStatus(JsonAnalyzer.getInstance().getJsonInt(json, "userStatus"));
					mShortVideoUserInfo.setImageUrl(JsonAnalyzer.getInstance().getJsonString(json, "imageUrl"));
					mShortVideoUserInfo.setCheckPower(JsonAnalyzer.getInstance().getJsonInt(json, "checkPower"));
					mShortVideoUserInfo.setDevicePublishPower(JsonAnalyzer.getInstance().getJsonInt(json, "devicePublishPower"));
					mShortVideoUserInfo.setDurationLimit(JsonAnalyzer.getInstance().getJsonInt(json, "durationLimit"));
					mShortVideoUserInfo.setShareLevel(JsonAnalyzer.getInstance().getJsonInt(json, "shareLevel"));
					ELog.i(TAG, "getShortVideoUserInfo success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "getShortVideoUserInfo JSON format error" + e);
				mShortVideoUserInfo.setResult(1);
			}
		}
		return mShortVideoUserInfo;
	}
	
	/**
	 * Inner (non-static) class with a private constructor, so only the outer singleton creates it,
	 * in its own constructor.
	 */
	public class Live {
		
		private Live() {
		}
		
		// Uses the given controller server when set, otherwise the configured AUMS interface URL
		private String liveIP(String controllerServerAddr) {
			if(controllerServerAddr != null && controllerServerAddr.length() > 0) {
				// Controller addresses get the server-interface path, while the fallback uses the
				// configured AUMS interface URL as it stands.
				return controllerServerAddr + "/aums_server_interface";
			} else {
				return ServerConfigure.getInstance().getAUMSIURL();
			}
			
		}
		
		/**
		 * Sends an authenticated GET. Result is 0 on success, 2 with no reply, and 3 on a JSON
		 * error. When the server answers success false, the result is left as BaseResult starts
		 * it.
		 */
		public BaseResult stopLive(String user, String password, String AUMSITERMINALURL, String controllerServerAddr) {
			BaseResult bean = new BaseResult();
			String url = liveIP(controllerServerAddr) + "/live/stopLive?roomId=" + AUMSITERMINALURL;
			JSONObject json = null;
			json = EAuthHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url, user, password);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "stop live failed for cs interactive error");
			} else {
				try {
					if (!json.getBoolean("success")) {
						ELog.e(TAG, "stop live failed for server not return success true");
					} else {
						bean.setResult(0);
						ELog.i(TAG, "stop live success");
					}
				} catch (Exception e) {
					ELog.e(TAG, "JSON format error " + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		/**
		 * Same flow and result codes as stopLive, but on the keepLive path.
		 */
		public BaseResult hostKeepLive(String user, String password, String AUMSITERMINALURL, String controllerServerAddr) {
			BaseResult bean = new BaseResult();
			String url = liveIP(controllerServerAddr) + "/live/keepLive?roomId=" + AUMSITERMINALURL;
			JSONObject json = null;
			json = EAuthHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url, user, password);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "keep live failed for cs interactive error");
			} else {
				try {
					if (!json.getBoolean("success")) {
						ELog.e(TAG, "keep live failed for server not return success true");
					} else {
						bean.setResult(0);
						ELog.i(TAG, "keep live success");
					}
				} catch (Exception e) {
					ELog.e(TAG, "JSON format error " + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		/**
		 * Unauthenticated call. On success it copies the host's online flag and the guest count;
		 * if guestCount is missing, hostOnline has already been set when the catch sets result 3.
		 */
		public GetLiveStatusResult getLiveStatus(String AUMSITERMINALURL, String controllerServerAddr) {
			GetLiveStatusResult bean = new GetLiveStatusResult();
			String url = liveIP(controllerServerAddr) + "/live/getLiveRoomStatus?roomId=" + AUMSITERMINALURL;
			JSONObject json = null;
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "get live status failed for cs interactive error");
			} else {
				ELog.i(TAG, "getLiveStatus json=" + json);
				try {
					if (!json.getBoolean("success")) {
						ELog.e(TAG, "get live status failed for server not return success true");
					} else {
						bean.setHostOnline(json.getBoolean("online"));
						bean.setGuestCount(json.getInt("guestCount"));
						bean.setResult(0);
						ELog.i(TAG, "keep live success");
					}
				} catch (Exception e) {
					ELog.e(TAG, "JSON format error " + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		/**
		 * The id returned on success is what leaveWatchLive later needs to identify this viewing
		 * session.
		 */
		public JoinWatchLiveResult joinWatchLive(String guestId, String guestType, String guestAreaId, String AUMSITERMINALURL, String controllerServerAddr) {
			JoinWatchLiveResult bean = new JoinWatchLiveResult();
			String url = liveIP(controllerServerAddr) + "/live/joinLive?roomId=" + AUMSITERMINALURL
					+ "&guestId=" + guestId + "&guestType=" + guestType + "&guestAreaId=" + guestAreaId;
			JSONObject json = null;
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "join watch live failed for cs interactive error");
			} else {
				try {
					if (!json.getBoolean("success")) {
						ELog.e(TAG, "join watch live status failed for server not return success true");
					} else {
						bean.setId(json.getLong("id"));
						bean.setResult(0);
						ELog.i(TAG, "join watch live  success");
					}
				} catch (Exception e) {
					ELog.e(TAG, "JSON format error " + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		/**
		 * Passes the id obtained from joinWatchLive, along with the same guest fields, to the
		 * leftLive path; the result codes match stopLive.
		 */
		public BaseResult leaveWatchLive(String guestId, String guestType, String guestAreaId, String AUMSITERMINALURL, long id, String controllerServerAddr) {
			BaseResult bean = new BaseResult();
			String url = liveIP(controllerServerAddr)
					+ "/live/leftLive?roomId=" + AUMSITERMINALURL
					+ "&guestId=" + guestId + "&guestType=" + guestType + "&guestAreaId=" + guestAreaId + "&id=" + id;
			JSONObject json = null;
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "leave watch live failed for cs interactive error");
			} else {
				try {
					if (!json.getBoolean("success")) {
						ELog.e(TAG, "leave watch live status failed for server not return success true");
					} else {
						bean.setResult(0);
						ELog.i(TAG, "leave watch live  success");
					}
				} catch (Exception e) {
					ELog.e(TAG, "JSON format error " + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		
		/**
		 * For the package name checked below, the request uses the current AUMS URL and
		 * checkFlag=2, and it passes serviceCode, name and serviceName as serviceType, serviceIds
		 * and parentServiceId. Every other package uses the plain AUMS URL with checkFlag=0 and
		 * ignores those three parameters. Both ask for page 1 with at most 100 entries.
		 */
		public JsonRootBean getGuests(String areaIds, String serviceCode, String name, String serviceName) {
			JsonRootBean bean = new JsonRootBean();
			String url;
			if("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)) {
				url = ServerConfigure.getInstance().getCurrentAUMSURL()
						+ "/guest/getGuests?areaId=" + areaIds + "&areaRule=1&userType=2&checkFlag=2&curPage=1&pageSize=100&serviceType=" + serviceCode + "&serviceIds=" + name + "&parentServiceId=" + serviceName;
			} else {
				url = ServerConfigure.getInstance().getAUMSURL()
						+ "/guest/getGuests?areaId=" + areaIds + "&areaRule=1&userType=2&checkFlag=0&curPage=1&pageSize=100";
			}
			JSONObject json = null;
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url);
			ELog.i(TAG, "url=" + url);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "getGuests fail");
			} else {
				try {
					int code = json.getInt("code");
					// Code -1 gives result 1, and code 1 gives result 0 with waitCheckCount. Any
					// other code leaves the result unset but still logs success.
					if (-1 == code) {
						bean.setResult(1);
						ELog.e(TAG, "getGuests fail");
					} else {
						if (1 == code) {
							bean.setResult(0);
							JSONObject dataJson = json.getJSONObject("data");
							// waitCheckCount is read as a string and parsed; a non-numeric value
							// raises NumberFormatException, which the JSONException catch does not
							// handle, so it reaches the caller.
							bean.setWaitCheckCount(Integer.valueOf(dataJson.getString("waitCheckCount")));
						}
						ELog.i(TAG, "getBindedDMSAccount success");
					}
				} catch (JSONException e) {
					ELog.e(TAG, "JSON format error" + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		/**
		 * Looks up the server list and stores in AppConfig the path whose regionId equals name.
		 * For example, with data [{regionId:"a",path:"p1"},{regionId:"b",path:"p2"}] and name "b",
		 * "p2" is stored and result 0 returned.
		 */
		public BaseResult setAUMSURL(String name) {
			BaseResult bean = new BaseResult();
			String url = ServerConfigure.getInstance().getAUMSURL()
					+ "/guestServer/getServerAddress";
			JSONObject json = null;
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url);
			ELog.i(TAG, "url=" + url);
			if (json == null) {
				ELog.e(TAG, "setAUMSURL fail");
				// With no reply the stored current URL is cleared to an empty string before
				// returning result 2.
				AppConfig.getInstance(null).setCurrentAUMSURL("");
				bean.setResult(2);
			} else {
				try {
					// Starts at 1 so that a code other than 1, or a list with no matching
					// regionId, reports failure.
					bean.setResult(1);
					int code = json.getInt("code");
					if (1 == code) {
						JSONArray dataJson = json.getJSONArray("data");
						for(int i = 0; i < dataJson.length(); i ++) {
							JSONObject oj = (JSONObject) dataJson.get(i);
							// The first matching entry wins and the method returns at once; when
							// nothing matches, the previously stored URL is left untouched.
							if (oj.getString("regionId").equals(name)) {
								AppConfig.getInstance(null).setCurrentAUMSURL(oj.getString("path"));
								bean.setResult(0);
								return bean;
							}
						}
					} else {
						// A non-1 code clears the stored URL, unlike the no-match case in the
						// loop.
						AppConfig.getInstance(null).setCurrentAUMSURL("");
					}
				} catch (JSONException e) {
					// JSON errors are printed rather than logged through ELog, and the stored URL
					// keeps whatever value it had.
					e.printStackTrace();
					bean.setResult(3);
				}
			}
			return bean;
		}
		
		/**
		 * Always uses the AUMS interface URL, whatever the package, and asks for a single user's
		 * guest record.
		 */
		public JsonRootBean getGuestsByUserId(String userId) {
			JsonRootBean bean = new JsonRootBean();
			String url = ServerConfigure.getInstance().getAUMSIURL()
			+ "/guest/getGuest?userId=" + userId + "&userType=2";
			JSONObject json = null;
			json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(
					url);
			if (json == null) {
				bean.setResult(2);
				ELog.e(TAG, "getGuests fail");
			} else {
				try {
					int code = json.getInt("code");
					if (-1 == code) {
						bean.setResult(1);
						ELog.e(TAG, "getGuests fail");
					} else {
						// Code 3 is reported as result 3, the same value used for a JSON format
						// error, so callers cannot tell the two apart from the result alone.
						if(3 == code) {
							bean.setResult(3);
						} else if (1 == code) {
							bean.setResult(0);
							JSONArray dataJson = json.getJSONArray("data");
							// Only the first data element is read; an empty array makes get(0)
							// throw JSONException, which gives result 3.
							JSONObject oj = (JSONObject)dataJson.get(0);
							bean.setCheckFlag(Integer.valueOf(oj.getString("checkFlag")));
						}
						ELog.i(TAG, "getBindedDMSAccount success");
					}
				} catch (JSONException e) {
					ELog.e(TAG, "JSON format error" + e);
					bean.setResult(3);
				}
			}
			return bean;
		}
	}
}
