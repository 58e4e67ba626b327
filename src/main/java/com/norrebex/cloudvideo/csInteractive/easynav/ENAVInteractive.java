/*
 * Wraps HTTP calls to several backend services (timeshift playback lookup, alarm detail creation
 * and listing, alarm processing, processor terminal login and an alarm save post) and turns each
 * JSON reply into a result object. Each request method builds a URL and calls EHttpMethod, then
 * sets result 0 on success, 1 when the server reports failure, 2 when no JSON comes back and 3
 * when parsing throws. One lazily created instance is shared. The static proID stored by a
 * successful processorTerminalLogin is appended to the getAlarmDetail query, so login has to
 * succeed first.
 */
package com.norrebex.cloudvideo.csInteractive.easynav;

import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.alarm.bean.OperationResultBean;
import com.norrebex.cloudvideo.common.activity.alarm.bean.Rows;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.GetBackSowingResult;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.ProcessorTerminalLoginResult;
import com.norrebex.cloudvideo.util.TimeUtils;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住户通服务接口
 */

public class ENAVInteractive {
	private static final String TAG = "DMSInteractive";

	private static ENAVInteractive instance;

	/** 入驻方登录后返回的处理方ID */
	private static String proID;

	/**
	 * Creates the instance under the class lock so that concurrent first calls produce a single
	 * object; the return after the block hands back whatever was set inside it.
	 */
	public static ENAVInteractive getInstance() {
		synchronized (ENAVInteractive.class) {
			if (null == instance)
				instance = new ENAVInteractive();
		}

		return instance;
	}

	private ENAVInteractive() {

	}

	/**
	 * String.valueOf turns a null argument into the text null before encoding, so null is sent as
	 * that word. If UTF-8 were reported unsupported, the raw text would be returned unencoded.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}


	/**
	 * 住户通回放URL
	 */
	public GetBackSowingResult getBackSowing(String guid, String start) {
		GetBackSowingResult result = new GetBackSowingResult();
		// Only the part of the configured address before the first colon is used, so for a
		// host:port value the port is dropped and the request goes to the default port of the
		// configured protocol.
		String szURL = ServerConfigure.getInstance().protocol + "://" + MainApp.mDEFAULT_DMS_ADDRESS.split(":")[0].toString() + "/easynav/epg?param={\"action\":" +
				"\"getTimeshiftUrl\",\"data\":{\"guid\":\"" + guid + "\",\"start\":\"" + start + "\"}}";
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(szURL);

		if (json == null) {
			result.setResult(2);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				// Any status other than the exact string OK counts as failure. getString throws
				// when status, or errorMessage on failure, is missing; that lands in the catch and
				// gives result 3 instead of 1.
				if (!("OK".equals(json.getString("status")))) {
					result.setResult(1);
					String errorMessage = json.getString("errorMessage");
					if (errorMessage != null && errorMessage.length() > 0) {
						result.setErrorMessage(errorMessage);
					}
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					result.setResult(0);
					// On success both timeshift_duration and url must be present. If either is
					// missing the call throws and the result becomes 3, even though 0 was already
					// set.
					result.setTimeshift_duration(json.getString("timeshift_duration"));
					result.setUrl(json.getString("url"));
					ELog.i(TAG, "unBindDMSAccount success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}

	/**
	 * 警情详情入库
	 *
	 * @param userGUID
	 * @param typeCode
	 * @param STBUserGUID
	 */
	public UnBindDMSAccountResult CreateAlarmDetail(String userGUID, String typeCode, String STBUserGUID) {
		UnBindDMSAccountResult result = new UnBindDMSAccountResult();
		String szURL = "http://" + MainApp.mDEFAULT_AUMS_ADDRESS + "/OKAS/alarmDetail/wsyCreateAlarmDetail?userGUID=" +
				userGUID+"&typeCode="+typeCode+"&STBUserGUID="+STBUserGUID;
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(szURL);

		if (json == null) {
			result.setResult(2);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				// isSuccess must equal 1. getInt also accepts a numeric string such as "1", while
				// a missing key throws and yields result 3.
				if (1 != json.getInt("isSuccess")) {
					result.setResult(1);
					String errorMessage = json.getString("errorMessage");
					if (errorMessage != null && errorMessage.length() > 0) {
						result.setErrorMessage(errorMessage);
					}
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					result.setResult(0);
					ELog.i(TAG, "unBindDMSAccount success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}

    /**
     *  触发报警保存报警记录：自动入库
     * @param userGUID
     * @param areaName
     * @param alarmDesc
     */
	public CheckUserOnlineResult AlarmSaveByChangHong(String userGUID, String areaName, String alarmDesc) {
		CheckUserOnlineResult result = new CheckUserOnlineResult();
		HashMap<String, String> mapData = new HashMap<>();
		mapData.put("address","地址");
		mapData.put("alarmDesc","描述");
		mapData.put("alarmIdCard","000000000000000000");
		mapData.put("alarmName","报警名称");
		mapData.put("alarmTel","alarmTel");
		mapData.put("capturedPic","https://images.example/video_face_cropped/sample.jpg");
		mapData.put("alarmTime","2019-04-12 08:25:05");
		mapData.put("longitude","29.567283");
		mapData.put("latitude","106.568324");
		String URL= "https://alarm.example:19010/g/alarm/policeAlarmSave";
		Log.i("csm",URL);
		JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(URL,mapData,null);
		if(json != null) {
			Log.i("csm", json.toString());
		}
		if (json == null) {
			result.setResult(2);
			ELog.e(TAG, "CheckUserOnline json=null");
		} else {
			try {
				// The reply must carry a boolean result. When it is true, the first entry of users
				// decides the online flag: the string true gives "0" and anything else gives "1".
				// An empty users array leaves the flag unset, and a missing users key throws and
				// turns the result into 3.
				if (!json.getBoolean("result")) {
					result.setResult(1);
					ELog.e(TAG, "CheckUserOnline fail");
				} else {
					result.setResult(0);
					if(json.getJSONArray("users").length()>0){
						if(json.getJSONArray("users").getJSONObject(0).getString("online").equals("true")){
							result.setOnline("0");
						}else{
							result.setOnline("1");
						}
					}


					ELog.i(TAG, "CheckUserOnline success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}


	/**
	 * 入驻方系统登录
	 *
	 * @param unitUserName
	 * @param PNS_password
	 * @param deviceToken
	 */
	public ProcessorTerminalLoginResult processorTerminalLogin(String unitUserName, String PNS_password, String deviceToken) {
		ProcessorTerminalLoginResult result = new ProcessorTerminalLoginResult();
		// Every query value goes through encodeParam, so characters such as & or spaces in the
		// password cannot split the query string.
		String szURL = "http://" + MainApp.mDEFAULT_PNS_ADDRESS + "/OKAS/processorTerminalLogin?" +
				"userName=" + encodeParam(unitUserName) + "&password=" + encodeParam(PNS_password) + "&deviceToken=" + encodeParam(deviceToken);
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(szURL);

		if (json == null) {
			result.setResult(2);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				if (1 != json.getInt("isSuccess")) {
					result.setResult(1);
					String errorMessage = json.getString("errorMessage");
					if (errorMessage != null && errorMessage.length() > 0) {
						result.setErrorMessage(errorMessage);
					}
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					// Stores the returned id in the static proID, which every caller of the
					// singleton shares and getAlarmDetail reads later. A failed login leaves any
					// earlier id in place.
					proID = json.getString("id");
					result.setResult(0);
					ELog.i(TAG, "unBindDMSAccount success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}


	/**
	 * 查询警情信息
	 *
	 * @param status
	 */
	public OperationResultBean getAlarmDetail(String status) {
		OperationResultBean result = new OperationResultBean();
		String startTime = TimeUtils.getAddSysTime(3);
		String endTime = TimeUtils.getCurrentSysTime();
		// The window runs from TimeUtils.getAddSysTime(3) to the current system time, and page=1
		// with rows=30 asks for a single first page. proID is appended as text, so before any
		// successful login the query carries null.
		String szURL = "http://" + MainApp.mDEFAULT_PNS_ADDRESS + "/OKAS/alarmDetail/getAlarmDetail?page=1&rows=30&status=" + status + "" +
				"&startTime=" + startTime + "&endTime=" + endTime + "&typeCode=&lastId=&direction=&processorId=" + proID;

		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(szURL);

		if (json == null) {
			result.setResult(2);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				if (1 != json.getInt("isSuccess")) {
					result.setResult(1);
					String errorMessage = json.getString("errorMessage");
					if (errorMessage != null && errorMessage.length() > 0) {
						result.setErrorMessage(errorMessage);
					}
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					result.setResult(0);
					ELog.i(TAG, "unBindDMSAccount success");
					if (json.has("rows")) {
						final JSONArray rows = json.getJSONArray("rows");
						ArrayList<Rows> lstDesInfo = new ArrayList<>();
						// The list is attached to the result before it is filled. If a later row
						// fails to parse, the result keeps the rows read so far while its code
						// becomes 3. When the reply has no rows key, the result's rows are never
						// set.
						result.setRows(lstDesInfo);
						if (rows.length() > 0) {
							for (int i = 0; i < rows.length(); i++) {
								final Rows rs = new Rows();
								lstDesInfo.add(rs);
								final JSONObject rInfo = rows.getJSONObject(i);
								// Each row needs id, typeName, areaName and responseTime; any
								// missing key aborts the loop through the catch.
								rs.setId(rInfo.getInt("id"));
								rs.setTypeName(rInfo.getString("typeName"));
								rs.setAreaName(rInfo.getString("areaName"));
								rs.setResponseTime(rInfo.getString("responseTime"));
							}
						}
					}
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}


	/**
	 * 警情处理
	 *
	 * @param id
	 */
	public UnBindDMSAccountResult processAlarm(String id) {
		UnBindDMSAccountResult result = new UnBindDMSAccountResult();
		String szURL = "http://" + MainApp.mDEFAULT_PNS_ADDRESS + "/OKAS/alarmDetail/processAlarm?id=" + id;
		JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(szURL);

		if (json == null) {
			result.setResult(2);
			ELog.e(TAG, "unBindDMSAccount fail");
		} else {
			try {
				// Uses the same 0 to 3 result codes as CreateAlarmDetail, with isSuccess equal to
				// 1 as the only success case.
				if (1 != json.getInt("isSuccess")) {
					result.setResult(1);
					String errorMessage = json.getString("errorMessage");
					if (errorMessage != null && errorMessage.length() > 0) {
						result.setErrorMessage(errorMessage);
					}
					ELog.e(TAG, "unBindDMSAccount fail");
				} else {
					result.setResult(0);
					ELog.i(TAG, "unBindDMSAccount success");
				}
			} catch (JSONException e) {
				ELog.e(TAG, "JSON format error" + e);
				result.setResult(3);
			}
		}

		return result;
	}


}
