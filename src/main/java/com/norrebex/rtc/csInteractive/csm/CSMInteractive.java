/*
 * Wraps the CSM server's TAPI endpoints for one-to-one video calls, meetings, recordings and a
 * call-center customer queue as blocking methods on one shared instance. Each method reads the
 * base address from ServerConfig, builds a request (mostly a GET with query parameters, two of
 * them a multipart POST), sends it through EHttpMethod, and turns the returned JSONObject into a
 * result entity. Most methods follow one pattern: a null reply gives CS_INTERACTIVE_ERROR, a true
 * "result" flag gives SUCCESS plus parsed fields, a false flag gives UNKNOWN_ERROR, and a
 * JSONException gives SERVER_RESPONSE_FORMAT_ERROR. Several call-center methods near the end
 * depart from it by returning a boolean, nothing at all, or the raw codes 1 and 3. The class keeps
 * no per-call state; the serial numbers returned by startVideoCall and meetingStart are what
 * callers pass back to the accept, join, keep, record and stop methods.
 */
package com.norrebex.rtc.csInteractive.csm;

import android.util.Log;

import com.norrebex.rtc.BaseResult;
import com.norrebex.rtc.csInteractive.ServerConfig;
import com.norrebex.rtc.csInteractive.csm.entity.AcceptVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.rtc.csInteractive.csm.entity.CallCenterPickGuest;
import com.norrebex.rtc.csInteractive.csm.entity.CallCenterStatus;
import com.norrebex.rtc.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.rtc.csInteractive.csm.entity.DelHistoryVideoCallInfo;
import com.norrebex.rtc.csInteractive.csm.entity.GetMeetingRecord;
import com.norrebex.rtc.csInteractive.csm.entity.GetRecordInfo;
import com.norrebex.rtc.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.rtc.csInteractive.csm.entity.JoinVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.KeepVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.MeetingHistoryRecordItem;
import com.norrebex.rtc.csInteractive.csm.entity.MeetingHistoryRecordToken;
import com.norrebex.rtc.csInteractive.csm.entity.MeetingMyMeetingItem;
import com.norrebex.rtc.csInteractive.csm.entity.MeetingMyMeetingItemToken;
import com.norrebex.rtc.csInteractive.csm.entity.RejectVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.StartMeetingResult;
import com.norrebex.rtc.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.StopVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.UserQueue;
import com.norrebex.util.http.EHttpMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CSM服务器接口调用
 *
 * 结果码：0 成功，1 失败，2 网络错误，3 JSON格式错误
 */
public class CSMInteractive {
    /**
     * Tag for most log output; startVideoCall, both online checks and acceptVideoCall write some
     * lines under the tag "csm" instead, so filtering on this tag alone misses those lines.
     */
    private final static String TAG = "CSMInteractive";
    /**
     * The one shared instance, created lazily; it is written only inside getInstance while the
     * class lock is held.
     */
    private static CSMInteractive instance = null;

    /**
     * Private so that instances come only from getInstance; the object has no fields of its own,
     * so every method works purely from its arguments and ServerConfig.
     */
    private CSMInteractive() {
    }

    /**
     * Returns the shared instance and creates it on the first call. The null check and the
     * creation both run while the lock on the class object is held, so concurrent first calls
     * still produce a single instance; every later call takes the same lock before returning.
     */
    public static CSMInteractive getInstance() {
        synchronized (CSMInteractive.class) {
            if (instance == null)
                instance = new CSMInteractive();
        }
        return instance;
    }

    /**
     * 获取音视频服务器历史记录信息
     *
     * @param userId      终端用户ID
     * @param circleType  群组类型
     * @param circleGUID  群组GUID，为空时取默认第一页（30条）
     * @param pageIndex   页索引
     * @param pageSize    页大小
     * @return
     */
    public GetVideoCallHistoryResult getVideoCallHistory(String userId, String circleType, String circleGUID, int pageIndex, int pageSize) {
        GetVideoCallHistoryResult res = new GetVideoCallHistoryResult();
        String url;
        // A zero-length circleGUID ignores circleType, pageIndex and pageSize and always asks for
        // page 1 with 30 entries; for example ("u1", "t", "", 4, 10) requests
        // userId=u1&pageIndex=1&pageSize=30. A null circleGUID throws NullPointerException on this
        // line, before any request is sent.
        if (circleGUID.length() == 0) {
            url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/getHistoryVideoCallInfo?userId=" + userId + "&pageIndex=1&pageSize=30";
        } else {
            url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/getHistoryVideoCallInfo?userId=" + userId +
                    "&circleGUID=" + circleGUID + "&circleType=" + circleType + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        }
        Log.i(TAG, url);

        // The parsed reply comes back directly, so this method waits for the whole network round
        // trip; a null value stands for any failure to get a JSON object back.
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            // Returning at once means no group, timestamps or list are set on the result when the
            // server cannot be reached.
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "get video call history fail");
            return res;
        }

        try {
            // getBoolean throws JSONException when "result" is missing or cannot be read as a
            // boolean, which sends the call to the format-error branch below.
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                // The request's own group GUID and type are copied into the result so the caller
                // can tell which group the page belongs to; with an empty GUID these are the empty
                // string and whatever type was passed in.
                res.setCustomGroupGUID(circleGUID);
                res.setCustomGroupType(circleType);
                // All three timestamps are required whenever result is true; if any of them is
                // missing, the catch below replaces the SUCCESS just set with
                // SERVER_RESPONSE_FORMAT_ERROR.
                res.setLastCallTime(json.getLong("lastGroupCallTime"));
                res.setLastValidRequestTime(json.getLong("lastFreshGroupCallTime"));
                res.setLastMissedCallTime(json.getLong("lastGroupMissCallTime"));

                // A reply without "list" never calls setList, so callers must handle a list that
                // was never assigned separately from one that is empty.
                if (json.has("list")) {
                    JSONArray arr = json.getJSONArray("list");
                    ArrayList<CSMVideoCallHistoryEntity> list = new ArrayList<CSMVideoCallHistoryEntity>();
                    // The list is attached before it is filled and each entity is added before its
                    // fields are read, so a JSONException partway through leaves a partly filled
                    // list, with a partly filled last entity, in the result alongside the
                    // format-error code.
                    res.setList(list);
                    for (int i = 0; i < arr.length(); i++) {
                        CSMVideoCallHistoryEntity entity = new CSMVideoCallHistoryEntity();
                        list.add(entity);

                        JSONObject obj = arr.getJSONObject(i);
                        entity.setSn(obj.getString("sn"));

                        entity.setHostId(obj.getString("hostId"));
                        entity.setHostName(obj.getString("hostName"));

                        entity.setGuestId(obj.getString("guestId"));
                        entity.setGuestName(obj.getString("guestName"));

                        entity.setFinalStatus(obj.getInt("guestFinalStatus"));
                        entity.setGuestTerminalType(obj.getString("guestTerminalType"));
                        entity.setHostTerminalType(obj.getString("hostTerminalType"));

                        entity.setHasRecord(obj.getBoolean("hasRecord"));

                        // The pattern is built anew for each row and uses the device's default
                        // time zone, so the stored start and end values are epoch milliseconds for
                        // the wall-clock times as read in that zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                        // Parse failures are caught per field: a malformed startTime or endTime
                        // only logs and leaves that field unset, and the row stays in the list. A
                        // missing key throws JSONException instead, which this inner catch does
                        // not handle and which fails the whole call.
                        try {
                            Date date = dateFormat.parse(obj.getString("startTime"));
                            entity.setStartTime(date.getTime());
                        } catch (ParseException ex) {
                            Log.e(TAG, "start time format error");
                        }
                        try {
                            Date date = dateFormat.parse(obj.getString("endTime"));
                            entity.setEndTime(date.getTime());
                        } catch (ParseException ex) {
                            Log.e(TAG, "end time format error");
                        }
                    }
                }

                Log.i(TAG, "get video call history success");
            } else {
                // A false flag carries no detail here; any error fields in the reply are ignored.
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "get video call history fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            // Every JSONException from a missing or mistyped key ends here, whatever result code
            // was set before it.
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 开始会话
     *
     * @param userId       终端ID
     * @param guestUserID  被呼叫终端ID
     * @param circleType   群组类型
     * @param circleGUID   群组号码
     * @param isMobile     是否手机
     * @param stbId        机顶盒ID
     * @param serviceType  业务类型
     * @return
     */
    public StartVideoCallResult startVideoCall(String userId, String guestUserID, String circleType, String circleGUID, boolean isMobile, String stbId, String serviceType) {
        StartVideoCallResult res = new StartVideoCallResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/startVideoCall";
        // terminalType is 20 for a mobile caller and 0 otherwise, and stbId is appended only for
        // non-mobile callers; for example isMobile=false with stbId "s1" ends the query with
        // &terminalType=0&serviceType=...&stbId=s1.
        url += "?userId=" + userId + "&guestUserId=" + guestUserID + "&circleGUID=" + circleGUID + "&circleType=" + circleType
                + "&terminalType=" + (isMobile ? 20 : 0) + "&serviceType=" + serviceType;
        if (!isMobile) {
            url += "&stbId=" + stbId;
        }
        Log.i("csm", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        // The reply is logged only when present; the separate null check below decides the
        // outcome.
        if (json != null)
            Log.i("csm", json.toString());

        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);

            Log.e(TAG, "startVideoCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                // The serial number is read before SUCCESS is set, so a reply with result true but
                // no videoCallSerialNumber ends as SERVER_RESPONSE_FORMAT_ERROR rather than as a
                // success without a number.
                res.setVideoCallSerialNumber(json.getString("videoCallSerialNumber"));
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "startVideoCall success");
            } else {
                // UNKNOWN_ERROR is set first and only errorCode 5000007 replaces it with
                // StartVideoCallResult.GUEST_BUSY_ERROR; any other code, or no errorCode at all,
                // keeps UNKNOWN_ERROR. An errorCode that cannot be read as an int throws and ends
                // as a format error.
                res.setResult(BaseResult.UNKNOWN_ERROR);
                if (json.has("errorCode")) {
                    if (json.getInt("errorCode") == 5000007) {
                        res.setResult(StartVideoCallResult.GUEST_BUSY_ERROR);
                    }
                }
                Log.e(TAG, "startVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * Asks whether one user is online by putting a hand-built JSON-like text directly into the
     * query string. Only the result flag is read, so SUCCESS means the server accepted the query,
     * not that the user is online; the online field of the result is never set here.
     */
    public CheckUserOnlineResult CheckUserOnline(String userId, String userType) {
        CheckUserOnlineResult res = new CheckUserOnlineResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/room/checkUserOnline?json=";

        // The text uses unquoted keys and an unquoted value: userId "u1" gives
        // {users:[{userId:u1,terminalType:0}]}. terminalType is always 0 in this request.
        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("users:[{");
        json.append("userId:" + userId + ",");
        json.append("terminalType:0");
        json.append("}]");
        json.append("}");
        url = url + json.toString();
        Log.i("csm", url);
        JSONObject jsonres = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonres != null)
            Log.i("csm", jsonres.toString());

        if (jsonres == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "CheckUserOnline json=null");
            return res;
        }

        try {
            if (jsonres.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "CheckUserOnline success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "CheckUserOnline fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }


    /**
     * Sends the same text as CheckUserOnline, but as a multipart POST field named json, and then
     * reads the reply's users array to fill the online field.
     */
    public CheckUserOnlineResult CheckUserOnlineByArray(String userId, String userType) {
        CheckUserOnlineResult res = new CheckUserOnlineResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/room/checkUserOnline";

        Map<String, String> params = new HashMap<String, String>();

        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("users:[{");
        json.append("userId:" + userId + ",");
        json.append("terminalType:0");
        json.append("}]");
        json.append("}");
        params.put("json", json.toString());

        Log.i("csm", url);
        JSONObject jsonres = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params);
        if (jsonres != null)
            Log.i("csm", jsonres.toString());

        if (jsonres == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "CheckUserOnline json=null");
            return res;
        }

        try {
            if (jsonres.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                JSONArray users = jsonres.getJSONArray("users");
                // An empty users array leaves online unset even though the result is SUCCESS, and
                // only the first entry is read because the request names a single user. A reply
                // without a users key throws after SUCCESS was set, and the catch turns it into a
                // format error.
                if (users.length() >0){
                    // 在线为"0"，否则为"1"
                    if (users.getJSONObject(0).getString("online").equals("true")){
                        res.setOnline("0");
                    }else {
                        res.setOnline("1");
                    }
                }
                Log.i(TAG, "CheckUserOnline success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "CheckUserOnline fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 结束会话
     *
     * @param userId                终端ID
     * @param videoCallSerialNumber 会话序列号
     * @return
     */
    public StopVideoCallResult stopVideoCall(String userId, String videoCallSerialNumber) {
        // Ends the call identified by the serial number that startVideoCall returned; no fields of
        // the reply are read beyond the result flag.
        StopVideoCallResult res = new StopVideoCallResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/stopVideoCall";

        url += "?userId=" + userId + "&videoCallSerialNumber=" + videoCallSerialNumber;

        Log.d(TAG, "stopVideoCall: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.d(TAG, "stopVideoCall: " + json);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "stopVideoCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "stopVideoCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "stopVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 接听会话
     *
     * @param userId                终端ID
     * @param videoCallSerialNumber 会话序列号
     * @param isMobile              是否手机终端
     * @param stbId                 机顶盒ID
     * @return
     */
    public AcceptVideoCallResult acceptVideoCall(String userId, String videoCallSerialNumber, boolean isMobile, String stbId) {
        AcceptVideoCallResult res = new AcceptVideoCallResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/acceptVideoCall";

        url += "?userId=" + userId + "&videoCallSerialNumber=" + videoCallSerialNumber;

        // Non-mobile terminals send terminalType 0 together with stbId, mobile terminals send 20
        // without it; for example isMobile=true gives ...&videoCallSerialNumber=n&terminalType=20.
        if (!isMobile) {
            url += "&terminalType=0&stbId=" + stbId;
        } else {
            url += "&terminalType=20";
        }
        Log.i("csm", "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "acceptVideoCall fail");
            return res;
        }

        try {
            Log.i("csm", "json=" + json.toString());
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "acceptVideoCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "acceptVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 拒绝会话
     *
     * @param userId                终端ID
     * @param videoCallSerialNumber 会话序列号
     * @param isMobile              是否手机终端
     * @return
     */
    public RejectVideoCallResult rejectVideoCall(String userId, String videoCallSerialNumber, boolean isMobile) {
        // Declines an incoming call; only the user, the serial number and the terminal type are
        // sent.
        RejectVideoCallResult res = new RejectVideoCallResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/rejectVideoCall";

        url += "?userId=" + userId + "&videoCallSerialNumber=" + videoCallSerialNumber;
        // The terminalType key is appended first and its value, 20 for mobile or 0 otherwise, is
        // added in the branch below; no stbId is sent for either terminal type.
        url += "&terminalType=";
        if (isMobile) {
            url += "20";
        } else {
            url += "0";
        }

        Log.d(TAG, "rejectVideoCall: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        Log.d(TAG, "rejectVideoCall: " + json);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "rejectVideoCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "rejectVideoCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "rejectVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 加入会话
     *
     * @param userId                终端ID
     * @param videoCallSerialNumber 会话序列号
     * @param isMobile              是否手机终端
     * @param stbId                 机顶盒ID
     * @return
     */
    public JoinVideoCallResult joinVideoCall(String userId, String videoCallSerialNumber,
                                             boolean isMobile, String stbId) {
        JoinVideoCallResult res = new JoinVideoCallResult();
        // Joins an existing call by its serial number; the reply is reduced to the standard four
        // outcomes.
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/joinVideoCall";

        url += "?userId=" + userId + "&videoCallSerialNumber=" + videoCallSerialNumber;
        url += "&terminalType=";
        if (isMobile) {
            url += "20";
        } else {
            // For non-mobile terminals stbId follows directly after the 0, giving
            // terminalType=0&stbId=..., while mobile terminals send only terminalType=20.
            url += "0&stbId=" + stbId;
        }

        Log.d(TAG, "joinVideoCall: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "joinVideoCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "joinVideoCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "joinVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 保持会话
     *
     * @param userId                终端ID
     * @param videoCallSerialNumber 会话序列号
     * @return
     */
    public KeepVideoCallResult keepVideoCall(String userId, String videoCallSerialNumber) {
        // Sends a single keep request per call; the class holds no timer or stored serial number,
        // so any repetition is up to the caller.
        KeepVideoCallResult res = new KeepVideoCallResult();
        Log.i(TAG, "keepVideoCall=" + videoCallSerialNumber);

        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/keepVideoCall";

        url += "?userId=" + userId + "&videoCallSerialNumber=" + videoCallSerialNumber;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        // The URL is logged only after the request returns, and at error level even when the call
        // later succeeds.
        Log.e(TAG, "keepVideoCall url=" + url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "keepVideoCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "keepVideoCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "keepVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 删除历史通话记录
     *
     * @param sn 会话ID
     * @return
     */
    public DelHistoryVideoCallInfo delHistoryVideoCallInfo(String sn) {
        // Deletes one history entry by its sn, the same value getVideoCallHistory stores on each
        // CSMVideoCallHistoryEntity; no userId is sent, only the sn.
        DelHistoryVideoCallInfo res = new DelHistoryVideoCallInfo();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/delHistoryVideoCallInfo";

        url += "?sn=" + sn;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            // The log text here reads stopVideoCall, so log searches for this call have to look
            // for that wording.
            Log.e(TAG, "stopVideoCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "stopVideoCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "stopVideoCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 开始会话录像
     *
     * @param userId                终端ID
     * @param videoCallSerialNumber 会话ID
     * @param isMobile              是否手机
     * @return
     */
    public BaseResult startVideoCallRecord(String userId, String videoCallSerialNumber, boolean isMobile) {
        // Starts recording a call; terminalType, the string 20 for mobile or 0 otherwise, is the
        // only device detail sent and no stbId is included.
        BaseResult res = new BaseResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/startVideoCallRecord";

        url += "?userId=" + userId
                + "&videoCallSerialNumber=" + videoCallSerialNumber
                + "&terminalType=" + (isMobile ? "20" : "0");
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "startVideoCallRecord fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "startVideoCallRecord success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "startVideoCallRecord fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 关闭会话录像
     *
     * @param userId
     * @param videoCallSerialNumber
     * @return
     */
    public BaseResult stopVideoCallRecord(String userId, String videoCallSerialNumber) {
        BaseResult res = new BaseResult();
        // Sends only userId and the serial number to the stopVideocCallRecord route, with no
        // terminalType, and reads nothing but the result flag.
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/stopVideocCallRecord";

        url += "?userId=" + userId
                + "&videoCallSerialNumber=" + videoCallSerialNumber;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "stopVideocCallRecord fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "stopVideocCallRecord success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "stopVideocCallRecord fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 获取会议历史记录
     *
     * @param userId      终端ID
     * @param pageIndex   页索引
     * @param pageSize    页大小
     * @param compactMode 是否精简模式（true,false）
     * @return
     */
    public MeetingHistoryRecordToken getHistoryMeetingInfo(String userId, int pageIndex, int pageSize, String compactMode) {
        MeetingHistoryRecordToken res = new MeetingHistoryRecordToken();
        // compactMode is passed through as text, so the caller supplies "true" or "false"; %d
        // writes pageIndex and pageSize as plain decimals, so 2 and 20 give
        // pageIndex=2&pageSize=20.
        String param = String.format("userId=%s&pageIndex=%d&pageSize=%d&compactMode=%s",
                userId, pageIndex, pageSize, compactMode);
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/getHistoryMeetingInfo?" + param;

        Log.i(TAG, "getHistoryMeetingInfo url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        // This method uses if/else instead of an early return, so every path reaches the single
        // return at the end.
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal getHistoryMeetingInfo fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    res.setResult(BaseResult.SUCCESS);
                    // meetingInfos is required when result is true, and each item must carry every
                    // key read below; one missing key aborts the whole parse with a format error
                    // and drops every item, because the list is attached only after the loop.
                    JSONArray meetingInfos = json.getJSONArray("meetingInfos");
                    List<MeetingHistoryRecordItem> meetingInfoList = new ArrayList<MeetingHistoryRecordItem>();
                    for (int i = 0; i < meetingInfos.length(); i++) {
                        JSONObject item = meetingInfos.getJSONObject(i);
                        MeetingHistoryRecordItem items = new MeetingHistoryRecordItem();
                        items.setHostId(item.getString("hostId"));
                        items.setHostName(item.getString("hostName"));
                        items.setWatchModePassword(item.getString("watchModePassword"));
                        items.setInteractModePassword(item.getString("interactModePassword"));
                        items.setEndTime(item.getString("endTime"));
                        items.setSn(item.getString("sn"));
                        items.setMeetingTitle(item.getString("meetingTitle"));
                        items.setStartTime(item.getString("startTime"));
                        JSONArray guests = item.getJSONArray("guests");
                        // Builds two matching comma lists from the guests array: guest ids in
                        // array order and their 1-based positions. Three guests a, b and c give
                        // "a,b,c" and "1,2,3"; an empty array gives two empty strings. No
                        // separator follows the last element.
                        StringBuffer sbGUID = new StringBuffer();
                        StringBuffer sbGuestOrder = new StringBuffer();
                        for (int j = 0; j < guests.length(); j++) {
                            JSONObject g = guests.getJSONObject(j);

                            sbGUID.append(g.getString("guestId"));
                            sbGuestOrder.append(j + 1);
                            if (j != guests.length() - 1) {
                                sbGuestOrder.append(",");
                                sbGUID.append(",");
                            }
                        }
                        items.setSbGuestOrder(sbGuestOrder.toString());
                        items.setSbGUID(sbGUID.toString());

                        meetingInfoList.add(items);
                    }
                    res.setMeetingHistoryRecordItems(meetingInfoList);
                } else {
                    res.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "getHistoryMeetingInfo  fail");
                }
            } catch (JSONException e) {
                Log.e(TAG, "getHistoryMeetingInfo JSON format error" + e);
                res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return res;
    }

    /**
     * 获取会议录像列表
     *
     * @param userId    终端ID
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public GetMeetingRecord getMeetingRecord(String userId, int pageIndex, int pageSize) {
        GetMeetingRecord res = new GetMeetingRecord();
        // Fetches one page of meeting recordings for the user; page values are written as plain
        // decimals.
        String param = String.format("userId=%s&pageIndex=%d&pageSize=%d",
                userId, pageIndex, pageSize);
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/getMeetingRecord?" + param;

        Log.i(TAG, "getMeetingRecord url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal getMeetingRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    res.setResult(BaseResult.SUCCESS);
                    JSONArray meetingRecordInfos = json.getJSONArray("meetingRecordInfos");
                    // Records are keyed by sn in a HashMap, so the server's order is not kept and
                    // a later item with a repeated sn replaces the earlier one; two items with sn
                    // "x" leave a single entry.
                    Map<String, GetMeetingRecord.MeetingRecordInfos> meetingRecordInfosList = new HashMap<String, GetMeetingRecord.MeetingRecordInfos>();
                    for (int i = 0; i < meetingRecordInfos.length(); i++) {
                        JSONObject item = meetingRecordInfos.getJSONObject(i);
                        GetMeetingRecord.MeetingRecordInfos items = new GetMeetingRecord.MeetingRecordInfos();
                        items.setHostName(item.getString("hostName"));
                        items.setEndTime(item.getString("endTime"));
                        items.setSn(item.getString("sn"));
                        items.setMeetingTitle(item.getString("meetingTitle"));
                        items.setStartTime(item.getString("startTime"));
                        // share must be readable as a boolean; otherwise getBoolean throws and the
                        // whole page is reported as a format error with no map set.
                        items.setShare(item.getBoolean("share"));
                        meetingRecordInfosList.put(item.getString("sn"), items);
                    }
                    res.setMeetingRecordInfos(meetingRecordInfosList);
                } else {
                    res.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "getMeetingRecord  fail");
                }
            } catch (JSONException e) {
                Log.e(TAG, "getMeetingRecord JSON format error" + e);
                res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return res;
    }

    /**
     * 开启录像
     *
     * @param userId
     * @param meetingSerialNumber
     * @param groupId
     * @param expect
     * @return
     */
    public BaseResult startRecord(String userId, String meetingSerialNumber, String groupId, int expect) {
        // The object created here is a GetMeetingRecord, but only its result code is set and it is
        // returned as a BaseResult, so callers receive no record data from this call.
        GetMeetingRecord res = new GetMeetingRecord();
        // %s writes the int expect as decimal text, so expect 1 becomes expect=1; groupId is sent
        // as given.
        String param = String.format("userId=%s&meetingSerialNumber=%s&groupId=%s&expect=%s",
                userId, meetingSerialNumber, groupId, expect);
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/startRecord?" + param;

        Log.i(TAG, "startRecord url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal startRecord fail");
            return res;
        }
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "startRecord  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "startRecord JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 结束录像
     *
     * @param userId
     * @param meetingSerialNumber
     * @return
     */
    public BaseResult stopRecord(String userId, String meetingSerialNumber) {
        // Counterpart of startRecord that sends only userId and meetingSerialNumber and reads
        // nothing but the result flag.
        GetMeetingRecord res = new GetMeetingRecord();
        String param = String.format("userId=%s&meetingSerialNumber=%s", userId, meetingSerialNumber);
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/stopRecord?" + param;

        Log.i(TAG, "startRecord url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal startRecord fail");
            return res;
        }
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "startRecord  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "startRecord JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 获取会议录像地址
     *
     * @param userId
     * @param meetingSn
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public GetRecordInfo GetRecordInfo(String userId, String meetingSn, int pageIndex, int pageSize) {
        GetRecordInfo res = new GetRecordInfo();
        // isMobile=true is fixed in the query whatever device the caller is on; pageIndex and
        // pageSize are written as decimals.
        String param = String.format("userId=%s&meetingSn=%s&pageIndex=%d&pageSize=%d&isMobile=true",
                userId, meetingSn, pageIndex, pageSize);
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/getRecordInfo?" + param;

        Log.i(TAG, "GetRecordInfo url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal GetRecordInfo fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    res.setResult(BaseResult.SUCCESS);
                    // Each entry must supply all seven string fields, including the vssAddress and
                    // vssToken that point at the recording; the list is set only after every entry
                    // parses, so one bad entry leaves meetingRecordInfos unset with the
                    // format-error code.
                    JSONArray meetingRecordInfos = json.getJSONArray("meetingRecordInfos");
                    List<GetRecordInfo.MeetingRecordInfos> meetingRecordInfosList = new ArrayList<GetRecordInfo.MeetingRecordInfos>();
                    for (int i = 0; i < meetingRecordInfos.length(); i++) {
                        JSONObject item = meetingRecordInfos.getJSONObject(i);
                        GetRecordInfo.MeetingRecordInfos items = new GetRecordInfo.MeetingRecordInfos();
                        items.setEndTime(item.getString("endTime"));
                        items.setMeetingSn(item.getString("meetingSn"));
                        items.setStartTime(item.getString("startTime"));
                        items.setVssAddress(item.getString("vssAddress"));
                        items.setVssToken(item.getString("vssToken"));
                        items.setRecordPath(item.getString("recordPath"));
                        items.setRecordLength(item.getString("recordLength"));
                        meetingRecordInfosList.add(items);
                    }
                    res.setMeetingRecordInfos(meetingRecordInfosList);
                } else {
                    res.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "GetRecordInfo  fail");
                }
            } catch (JSONException e) {
                Log.e(TAG, "GetRecordInfo JSON format error" + e);
                res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return res;
    }

    /**
     * 加入会议，需要输入密码。
     *
     * @return
     */
    public BaseResult joinMeeting(String userId, String hostId, String password, String meetingSerialNumber, boolean isMobile, String stbId) {
        // Every parameter is inserted with %s except terminalType, so a null value becomes the
        // literal text "null" in the query; only the password is first replaced with an empty
        // string to keep that from happening to it.
        BaseResult res = new BaseResult();
        String urlFormat = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/join?meetingSerialNumber=%s&terminalType=%d&userId=%s&hostId=%s&password=%s&stbId=%s";
        String url;
        if (password == null) {
            password = "";
        }
        // Example: isMobile=true with a null password gives
        // ...terminalType=20&userId=...&hostId=...&password=&stbId=...; stbId is always sent, for
        // mobile terminals too.
        url = String.format(urlFormat, meetingSerialNumber, isMobile ? 20 : 0, userId, hostId, password, stbId);

        Log.i(TAG, "joinMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal joinMeeting fail");
            return res;
        }
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "joinMeeting  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "joinMeeting JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 接受会议。用戶被邀请后，可调用此接口接受会议
     *
     * @return
     */
    public BaseResult acceptMeeting(String userId, String meetingSerialNumber, boolean isMobile, String stbId) {
        BaseResult res = new BaseResult();
        // Takes the same values as joinMeeting minus hostId and password; stbId is always
        // included, and a null stbId is sent as the text "null".
        String urlFormat = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/accept?meetingSerialNumber=%s&terminalType=%d&userId=%s&stbId=%s";
        String url;
        url = String.format(urlFormat, meetingSerialNumber, isMobile ? 20 : 0, userId, stbId);

        Log.i(TAG, "acceptMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal acceptMeeting fail");
            return res;
        }
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "acceptMeeting  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "acceptMeeting JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 拒绝会议。用戶被邀请后，可调用此接口拒绝会议
     *
     * @return
     */
    public BaseResult rejectMeeting(String userId, String meetingSerialNumber) {
        BaseResult res = new BaseResult();
        // Only the serial number and userId are sent to decline an invitation; no terminal type or
        // stbId is included.
        String urlFormat = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/reject?meetingSerialNumber=%s&userId=%s";
        String url;
        url = String.format(urlFormat, meetingSerialNumber, userId);

        Log.i(TAG, "rejectMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal rejectMeeting fail");
            return res;
        }
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "rejectMeeting  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "rejectMeeting JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }


    /**
     * 离开会议。用戶加入成功后，可调用此接口离开会议
     *
     * @return
     */
    public BaseResult leaveMeeting(String userId, String meetingSerialNumber) {
        BaseResult res = new BaseResult();
        // Takes the same two values as rejectMeeting in the same order; only the route differs.
        String urlFormat = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/leave?meetingSerialNumber=%s&userId=%s";
        String url;
        url = String.format(urlFormat, meetingSerialNumber, userId);

        Log.i(TAG, "leaveMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal leaveMeeting fail");
            return res;
        }
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "leaveMeeting  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "leaveMeeting JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 获取所有正在进行中的会议
     *
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public MeetingMyMeetingItemToken getAllRunningMeeting(String userId, int pageIndex, int pageSize) {
        MeetingMyMeetingItemToken res = new MeetingMyMeetingItemToken();
        // Fetches one page of running meetings for the user and builds display labels from each
        // item.
        String param = String.format("userId=%s&pageIndex=%d&pageSize=%d",
                userId, pageIndex, pageSize);
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/getAllRunningMeeting?" + param;

        Log.i(TAG, "getAllRunningMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal getAllRunningMeeting fail");
        } else {
            Log.i(TAG, "getAllRunningMeeting json= " + json);
            try {
                if (json.getBoolean("result")) {
                    res.setResult(BaseResult.SUCCESS);
                    // meetingInfos is required on success, and the list is assigned only after
                    // every item has parsed.
                    JSONArray meetingInfos = json.getJSONArray("meetingInfos");
                    List<MeetingMyMeetingItem> meetingInfoList = new ArrayList<MeetingMyMeetingItem>();
                    for (int i = 0; i < meetingInfos.length(); i++) {
                        JSONObject item = meetingInfos.getJSONObject(i);
                        MeetingMyMeetingItem items = new MeetingMyMeetingItem();
                        items.setHostId(item.getString("hostId"));
                        items.setHostName(item.getString("hostName"));
                        items.setInteractMode(item.getBoolean("interactMode"));
                        items.setMeetingSn(item.getString("meetingSn"));
                        items.setMyStatus(item.getString("myStatus"));
                        // The key read is "schdule", matching the setter; a missing or non-boolean
                        // value aborts the whole parse.
                        items.setSchdule(item.getBoolean("schdule"));
                        items.setMeetingTitle(item.getString("meetingTitle"));
                        items.setStartTime(item.getString("startTime"));
                        // The meeting label is derived locally from schdule: true gives 会议未开始 and
                        // false gives 会议进行中.
                        items.setMeetingStatusCH(items.isSchdule() ? "会议未开始" : "会议进行中");
                        // The resulting myStatusCH mapping is busy to 忙碌, left to 已离开, and every
                        // other value, calling included, to 未加入.
                        if (items.getMyStatus().equals("calling")) {
                            items.setMyStatusCH("未加入");
                        }
                        if (items.getMyStatus().equals("busy")) {
                            items.setMyStatusCH("忙碌");
                        } else if (items.getMyStatus().equals("left")) {
                            items.setMyStatusCH("已离开");
                        } else {
                            items.setMyStatusCH("未加入");
                        }
                        meetingInfoList.add(items);
                    }
                    res.setList(meetingInfoList);
                } else {
                    res.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "getAllRunningMeeting  fail");
                }
            } catch (JSONException e) {
                Log.e(TAG, "getAllRunningMeeting JSON format error" + e);
                res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return res;
    }

    /**
     * 开启会议请求
     *
     * @param userId               主持人id
     * @param externlDisplayUserId 通过','符号分隔
     * @param speakerMode
     * @param mainViewNumber
     * @param gridNumber
     * @param screenSwitchTime
     * @param meetingTitle
     * @param guests               通过','符号分隔，为null时不传
     * @param guestOrder           通过','符号分隔，为null时不传
     * @param interactModePassword 互动模式密码
     * @param watchModePassword    观看模式密码
     * @param scheduledJoinTime    预约会议开始时间
     * @param scheduledEndTime     预约会议结束时间
     * @return
     */
    public StartMeetingResult meetingStart(String userId, String externlDisplayUserId, String speakerMode, String mainViewNumber, String gridNumber,
                                           String screenSwitchTime, String meetingTitle, String guests, String guestOrder, String interactModePassword,
                                           String watchModePassword, String scheduledJoinTime, String scheduledEndTime, boolean isRecord, String stbId,
                                           String serviceType) {
        // Starts a meeting by multipart POST instead of GET, so every value travels as a separate
        // form field, including the comma-separated guests and guestOrder lists.
        StartMeetingResult res = new StartMeetingResult();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/start";

        Map<String, String> params = new HashMap<String, String>();

        params.put("userId", userId);
        params.put("externlDisplayUserId", externlDisplayUserId);
        params.put("speakerMode", speakerMode);
        params.put("mainViewNumber", mainViewNumber);
        params.put("gridNumber", gridNumber);
        params.put("screenSwitchTime", screenSwitchTime);
        params.put("meetingTitle", meetingTitle);
        // guests and guestOrder are left out of the form when null; every other parameter is put
        // into the map even when null, and how such a value is sent depends on EHttpMethod.
        if (guests != null) {
            params.put("guests", guests);
        }
        if (guestOrder != null) {
            params.put("guestOrder", guestOrder);
        }
        // These fields are fixed by this method: empty watchOrder and watchGuests, rotation false,
        // a constant groupId, and terminalType 20 whatever device the caller is on.
        params.put("watchOrder", "");
        params.put("watchGuests", "");
        params.put("rotation", "false");
        params.put("groupId", "11111");
        params.put("interactModePassword", interactModePassword);
        params.put("watchModePassword", watchModePassword);
        params.put("scheduledJoinTime", scheduledJoinTime);
        params.put("scheduledEndTime", scheduledEndTime);
        params.put("terminalType", "20");
        params.put("stbId", stbId);
        params.put("serviceType", serviceType);

        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params);

        Log.e(TAG, "meetingStart json：" + json);

        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "meetingStart fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                // SUCCESS is set before meetingSerialNumber is read, but a missing serial number
                // still throws and the catch replaces SUCCESS with SERVER_RESPONSE_FORMAT_ERROR.
                // This serial number is the value the meeting control methods below take as
                // meetingSerialNumber.
                res.setMeetingSerialNumber(json.getString("meetingSerialNumber"));
                Log.i(TAG, "meetingStart success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "meetingStart fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 停止会议
     *
     * @param userId              主持人id
     * @param identify            请求标识
     * @param meetingSerialNumber 会议流水
     * @return
     */
    public BaseResult stopMeeting(String userId, String identify, String meetingSerialNumber) {
        BaseResult res = new BaseResult();

        // identify is passed through unchanged from the caller, unlike inviteMeeting, which makes
        // up its own from a random UUID.
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s", userId, identify, meetingSerialNumber);

        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/stop?" + param;

        Log.i(TAG, "stopMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal stopMeeting fail");
            return res;
        }
        Log.i(TAG, "stopMeeting url= " + json);
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "stopMeeting  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "stopMeeting JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 踢出会议
     *
     * @param userId              主持人id
     * @param identify            请求标识
     * @param meetingSerialNumber 会议流水
     * @param guests              guests
     * @return
     */
    public BaseResult kickoffMeeting(String userId, String identify, String meetingSerialNumber, String guests) {
        BaseResult res = new BaseResult();

        // guests is sent as one query value, so the caller formats any list itself; guests "a,b"
        // gives ...&guests=a,b.
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&guests=%s",
                userId, identify, meetingSerialNumber, guests);

        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/kickoff?" + param;

        Log.i(TAG, "stopMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal stopMeeting fail");
            return res;
        }
        Log.i(TAG, "stopMeeting url= " + json);
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "stopMeeting  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "stopMeeting JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 主持人对某个成员的发言许可控制
     *
     * @param userId              主持人id
     * @param identify            请求标识
     * @param meetingSerialNumber 会议流水
     * @param hostId              成员终端id
     * @param enable              是否允许发言
     * @return
     */
    public BaseResult controlSpeech(String userId, String identify, String meetingSerialNumber, String hostId, boolean enable) {
        BaseResult res = new BaseResult();

        // %s writes enable as true or false; here hostId names the member whose speech is
        // switched, while userId is the host sending the request.
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&hostId=%s&enable=%s",
                userId, identify, meetingSerialNumber, hostId, enable);

        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/switchSpeech?" + param;

        Log.i(TAG, "controlSpeech url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal controlSpeech fail");
            return res;
        }
        Log.i(TAG, "controlSpeech url= " + json);
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "controlSpeech  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "controlSpeech JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 申请/关闭发言许可
     *
     * @param userId              终端id
     * @param identify            请求标识
     * @param meetingSerialNumber 会议流水
     * @param enable              申请或关闭
     * @return
     */
    public BaseResult requestSpeech(String userId, String identify, String meetingSerialNumber, boolean enable) {
        BaseResult res = new BaseResult();

        // Same shape as controlSpeech without a target member: the requesting terminal sends its
        // own userId and enable as true or false.
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&enable=%s",
                userId, identify, meetingSerialNumber, enable);

        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/speechRequest?" + param;

        Log.i(TAG, "requestSpeech url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal requestSpeech fail");
            return res;
        }
        Log.i(TAG, "requestSpeech url= " + json);
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "requestSpeech  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "requestSpeech JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 主持人设置某个成员视频全屏
     *
     * @param hostId              主持人id
     * @param identify            请求标识
     * @param meetingSerialNumber 会议流水
     * @param enable              是否全屏
     * @return
     */
    public BaseResult speakerFullScreen(String hostId, String identify, String meetingSerialNumber, Boolean enable) {
        BaseResult res = new BaseResult();

        // enable is a boxed Boolean, so a null value is accepted and sent as enable=null; the
        // first query value is hostId, not userId.
        String param = String.format("hostId=%s&identify=%s&meetingSerialNumber=%s&enable=%s",
                hostId, identify, meetingSerialNumber, enable);

        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/speakerFullScreen?" + param;

        Log.i(TAG, "speakerFullScreen url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal speakerFullScreen fail");
            return res;
        }
        Log.i(TAG, "speakerFullScreen url= " + json);
        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "speakerFullScreen  fail");
            }
        } catch (JSONException e) {
            Log.e(TAG, "speakerFullScreen JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }
        return res;
    }

    /**
     * 保持会议
     *
     * @param userId
     * @param meetingSerialNumber
     * @return
     */
    public BaseResult keepMeetingCall(String userId, String meetingSerialNumber) {
        BaseResult res = new BaseResult();
        Log.i(TAG, "111");
        // Meeting counterpart of keepVideoCall: one keep request per call, with no scheduling held
        // inside the class.
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/keep?userId=" + userId + "&meetingSerialNumber=" + meetingSerialNumber;
        Log.i(TAG, "22");
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "333");
        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "keepMeetingCall fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "keepMeetingCall success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "keepMeetingCall fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 查询业务所有席位状态(值班状态、用户ID与呼叫状态）
     *
     * @param businessType 业务类型
     * @return
     */
    public CallCenterStatus getCallCenterStatus(String businessType) {
        CallCenterStatus res = new CallCenterStatus();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/center/getCallCenterStatus";

        // businessType selects which seat group the server reports on.
        url += "?businessType=" + businessType;

        Log.d(TAG, "getCallCenterStatus: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            res.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "getCallCenterStatus fail");
            return res;
        }

        try {
            if (json.getBoolean("result")) {
                res.setResult(BaseResult.SUCCESS);
                // A reply without users keeps SUCCESS but never calls setStatus; with users, each
                // row is added to the list before its fields are read, so a bad row leaves a
                // partial list plus the format-error code.
                if (json.has("users")) {
                    JSONArray arr = json.getJSONArray("users");
                    List<CallCenterStatus.WorkerStatus> list = new ArrayList<CallCenterStatus.WorkerStatus>();
                    res.setStatus(list);
                    for (int i = 0; i < arr.length(); i++) {
                        CallCenterStatus.WorkerStatus status = new CallCenterStatus.WorkerStatus();
                        list.add(status);

                        JSONObject obj = arr.getJSONObject(i);
                        // onDuty is read as an int and status as a string; an onDuty that cannot
                        // be read as an int throws and fails the whole call.
                        status.setOnDuty(obj.getInt("onDuty"));
                        status.setUserId(obj.getString("userId"));
                        status.setStatus(obj.getString("status"));
                    }
                }
                Log.i(TAG, "getCallCenterStatus history success");
            } else {
                res.setResult(BaseResult.UNKNOWN_ERROR);
                Log.e(TAG, "getCallCenterStatus fail");
            }
        } catch (JSONException e) {
            //记录 json  format error
            Log.e(TAG, "JSON format error" + e);
            res.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
        }

        return res;
    }

    /**
     * 请求将用户加入呼叫中心队列
     *
     * @param businessType   业务类型
     * @param customerUserId 排队用户ID
     * @return 请求是否成功
     */
    public boolean asyncStartVideoCallToCallCenter(String businessType, String customerUserId) {
        // Sends the join-queue request and waits for the reply like the other methods; it starts
        // no call itself.
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/center/joinCustomerQueue";

        url += "?businessType=" + businessType;
        url += "&customerUserId=" + customerUserId;

        Log.d(TAG, "asyncStartVideoCallToCallCenter: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        // A null reply, a false flag and a malformed reply all return false, so the caller cannot
        // tell a network failure from a refusal.
        if (json == null) {
            return false;
        }
        try {
            if (json.getBoolean("result")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 查询该业务队列中用户ID
     *
     * @param businessType
     * @return
     */
    public UserQueue getUserInQueue(String businessType) {
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/center/getCustomerQueue";

        url += "?businessType=" + businessType;

        Log.d(TAG, "getUserInQueue: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        // Outcomes: result true with customerUsers gives SUCCESS and the list; true without that
        // key gives code 3 and no list; false gives 1; any exception thrown while reading the
        // reply also gives 1.
        UserQueue userQueue = new UserQueue();
        try {
            if (json.getBoolean("result")) {
                userQueue.setResult(BaseResult.SUCCESS);
                if (json.has("customerUsers")) {
                    // customerUsers is a public field assigned directly; each queue entry
                    // contributes only its customerUserId, in the server's order.
                    userQueue.customerUsers = new ArrayList<UserQueue.User>();
                    JSONArray array = json.getJSONArray("customerUsers");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        UserQueue.User user = new UserQueue.User();
                        user.customerUserId = object.getString("customerUserId");
                        userQueue.customerUsers.add(user);
                    }
                } else {
                    userQueue.setResult(3);
                }
            } else {
                userQueue.setResult(1);
            }
        } catch (Exception e) {
            userQueue.setResult(1);
            e.printStackTrace();
        }

        return userQueue;
    }

    /**
     * 请求撤销呼叫中心排队
     *
     * @param businessType   业务类型
     * @param customerUserId 排队用户ID
     */
    public void cancelAsyncStartVideoCallToCallCenter(String businessType, String customerUserId) {
        // The return type is void, so the caller learns nothing of the outcome: a null or false
        // reply is silent and only a success is logged.
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/center/cancelCustomerQueue";

        url += "?businessType=" + businessType;
        url += "&customerUserId=" + customerUserId;

        Log.d(TAG, "cancelAsyncStartVideoCallToCallCenter: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            return;
        }
        try {
            if (json.getBoolean("result")) {
                //success
                Log.d(TAG, "cancelAsyncStartVideoCallToCallCenter: cancelSuccess");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 呼叫挑选出的排队用户
     *
     * @param userId         呼叫方ID
     * @param guestUserId    被呼叫的排队用户ID
     * @param stbId          机顶盒ID，仅非手机终端使用
     * @param isMobile
     * @return videoCallSerialNumber
     */
    public StartVideoCallResult pickQueueAndCallUser(String userId, String guestUserId, String stbId, boolean isMobile) {
        StartVideoCallResult result = new StartVideoCallResult();
        // Calls the startVideoCall route directly with only userId and guestUserId; no circle or
        // serviceType is sent, mobile callers send no terminalType at all, and non-mobile callers
        // add terminalType=0 and stbId.
        String callUrl = ServerConfig.getInstance().getCsmAddress() + "/TAPI/videoCall/startVideoCall?userId=" + userId
                + "&guestUserId=" + guestUserId;
        if (!isMobile) {
            callUrl += "&terminalType=0&stbId=" + stbId;
        }
        Log.d(TAG, "pickQueueAndCallUser:callUrl= " + callUrl);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(callUrl);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
        } else {
            try {
                boolean ret = json.getBoolean("result");
                if (ret) {
                    // optString yields an empty string when the key is absent, so unlike
                    // startVideoCall a success reply without a serial number still gives SUCCESS
                    // with an empty number.
                    String callSerialNumber = json.optString("videoCallSerialNumber");
                    result.setVideoCallSerialNumber(callSerialNumber);
                    result.setResult(BaseResult.SUCCESS);
                } else {
                    // A false flag sets the raw code 3 and any exception the raw code 1; no
                    // errorCode is checked, so a busy guest is not reported separately here.
                    result.setResult(3);
                }
            } catch (Exception e) {
                result.setResult(1);
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * 从该业务的排队队列中挑选一个用户
     *
     * @param businessType 业务类型
     * @return CallCenterPickGuest
     */
    public CallCenterPickGuest getPickGuestId(String businessType) {
        // Asks the server to pick one queued customer for the business type and stores the picked
        // id in the result's customerUser.
        CallCenterPickGuest results = new CallCenterPickGuest();
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/center/pickCustomer?businessType=" + businessType;
        Log.d(TAG, "pickQueueAndCallUser: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            results.setResult(BaseResult.CS_INTERACTIVE_ERROR);
        } else {
            try {
                boolean ret = json.getBoolean("result");
                // Only a true flag assigns customerUser and a result code; a false flag sets
                // neither, leaving both as the object was constructed.
                if (ret) {
                    // The nested customerUser object and its customerUserId are both required; if
                    // either is missing the call throws and gets code 1.
                    JSONObject obj = json.getJSONObject("customerUser");
                    String guestUserId = obj.getString("customerUserId");
                    Log.d(TAG, "pickQueueAndCallUser :guestUserId = " + guestUserId);
                    results.customerUser = new CallCenterPickGuest.CustomerUser();
                    results.customerUser.customerUserId = guestUserId;
                    results.setResult(BaseResult.SUCCESS);
                }
            } catch (Exception e) {
                results.setResult(1);
                e.printStackTrace();
            }
        }
        return results;
    }


    /**
     * 针对当前业务businessType设置座席的值班状态
     *
     * @param businessType 业务类型
     * @param userId       坐席ID
     * @param isOnDuty     true 为设置为值班
     * @return BaseResult
     */
    public BaseResult callCenterSetOnDuty(String businessType, String userId, boolean isOnDuty) {
        BaseResult results = new BaseResult();
        // isOnDuty becomes onDuty=1 or onDuty=0; a false reply gives the raw code 3 and any
        // exception the raw code 1.
        String url = ServerConfig.getInstance().getCsmAddress() + "/TAPI/center/setOnDuty?businessType="
                + businessType + "&userId=" + userId + "&onDuty=" + (isOnDuty ? 1 : 0);
        Log.d(TAG, "callCenterSetOnDuty: " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            results.setResult(BaseResult.CS_INTERACTIVE_ERROR);
        } else {
            try {
                boolean ret = json.getBoolean("result");
                if (ret) {
                    results.setResult(BaseResult.SUCCESS);
                }else {
                    results.setResult(3);
                }
            } catch (Exception e) {
                results.setResult(1);
                e.printStackTrace();
            }
        }
        return results;
    }
    /**
     * 邀请用户加入会议，identify 使用随机UUID
     *
     * @param userId
     * @param meetingSerialNumber 会议流水
     * @param guests              被邀请的用户ID
     */
    public StartMeetingResult inviteMeeting(String userId, String meetingSerialNumber, String guests) {
        // Returns a StartMeetingResult, but only its result code is set; no meetingSerialNumber is
        // read from the reply.
        StartMeetingResult result = new StartMeetingResult();
        // identify is a fresh random UUID on every call, so each invitation carries its own value;
        // guestOrder is fixed at 0 and guests is sent as one value.
        String callUrl = ServerConfig.getInstance().getCsmAddress() + "/TAPI/meeting/invite?userId=" + userId
                + "&identify=" + UUID.randomUUID().toString() + "&meetingSerialNumber=" + meetingSerialNumber
                + "&guests=" + guests + "&guestOrder=0";

        Log.d(TAG, "inviteMeeting: " + callUrl);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(callUrl);
        Log.d(TAG, "inviteMeeting: json=" + json);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
        } else {
            try {
                boolean ret = json.getBoolean("result");
                if (ret) {
                    result.setResult(BaseResult.SUCCESS);
                } else {
                    result.setResult(3);
                }
            } catch (Exception e) {
                result.setResult(1);
                e.printStackTrace();
            }
        }
        return result;
    }
}
