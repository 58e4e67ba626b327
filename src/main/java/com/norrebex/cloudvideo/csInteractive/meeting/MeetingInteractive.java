/*
 * Sends meeting actions from a terminal to remote servers as HTTP GET requests and turns each JSON
 * reply into a result code. Callers share one instance obtained through getInstance. Each request
 * method builds a query URL, logs it, fetches a JSON object through EHttpMethod and maps the
 * outcome the same way: 0 when the reply reports success, 1 when it reports failure, 2 when no
 * JSON object came back and 3 when an expected key is missing or has the wrong type. The speech
 * request to PNS goes to a PHP page built from AppConfig, while the other calls use base URLs from
 * ServerConfigure.
 */
package com.norrebex.cloudvideo.csInteractive.meeting;

import com.norrebex.cloudvideo.common.activity.meeting.bean.GuestsResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingInteractive {

    /**
     * Both values are copied from AppConfig when the single instance is built. A later
     * reassignment in AppConfig is therefore not seen unless these public fields are set again.
     */
    public String httpServerAddr = AppConfig.apacheServer;
    public String phpRoot = AppConfig.phpAppRoot;

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static MeetingInteractive instance;

    private String TAG = "UMSInteractive";
    private MeetingInteractive(){


    }

    /**
     * Builds the instance on the first call while holding the lock on UMSInteractive's class
     * object, so concurrent first calls create only one. That lock is shared with any other code
     * that synchronizes on the same class.
     */
    public static MeetingInteractive getInstance() {
        synchronized (UMSInteractive.class) {
            if (instance == null) {
                instance = new MeetingInteractive();
            }
        }
        return instance;
    }

    /**
     * 申请发言
     *
     * @param userId
     * @param meetingSerialNumber
     * @return
     */
    public BaseResult requestSpeechToPNS(String userId, String meetingSerialNumber) {

        BaseResult result = new BaseResult();

        String url_nologin = String.format("http://%s/%s/php/meetingManagerNewVersion.php", httpServerAddr, phpRoot);
        // The payload is JSON written by hand, so the values must not contain quotes or
        // backslashes. For session M1 and user u1 it reads
        // {"videoMeeting":{"type":"speechRequest","sessionId":"M1",
        // "userId":"u1","enable":"true"}}, and enable is always true.
        String param_nologin = String.format("{\"videoMeeting\":{\"type\":\"speechRequest\",\"sessionId\":\"%s\", \"userId\":\"%s\",\"enable\":\"true\"}}",meetingSerialNumber, userId);
        // The whole JSON text is percent-encoded once, so it travels as the single param query
        // value next to action=pushNotification.
        String strEncodedUri = URLEncoder.encode(param_nologin);
        String params = "action=pushNotification&param=" + strEncodedUri;
        url_nologin += "?" + params;
        ELog.i(TAG,  "requestSpeechToPNS url= " + url_nologin);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url_nologin);
        // A null reply gives 2. getBoolean throws JSONException when result is missing or is not a
        // boolean, and that gives 3.
        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal requestSpeechToPNS fail");
        } else {
            try {
                if (jsonObject.getBoolean("result")) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "requestSpeechToPNS  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "requestSpeechToPNS JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;

    }

    /**
     * 申请发言
     *
     * @param userId
     * @param meetingSerialNumber
     * @param enable
     * @return
     */
    public BaseResult requestSpeechToCMS(String userId, String meetingSerialNumber, Boolean enable) {
        BaseResult result = new BaseResult();
        // identify is always sent empty here. enable is formatted with %s, so true, false and null
        // give enable=true, enable=false and enable=null; the other values go into the query as
        // given.
        String params = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&enable=%s",
                userId, "", meetingSerialNumber, enable);
        // The base URL is asked from ServerConfigure on each call rather than held in a field.
        String url = ServerConfigure.getInstance().getCSMURL();
          url += "/TAPI/meeting/speechRequest?" + params;
        ELog.i(TAG,  "requestSpeechToCMS url= " + url);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal requestSpeechToCMS fail");
        } else {
            try {
                if (jsonObject.getBoolean("result")) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "requestSpeechToCMS  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "requestSpeechToCMS JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;

    }

    /**
     * 主持人离开会场
     *
     * @param userId
     * @param identify
     * @param meetingSerialNumber
     * @return
     */
    public BaseResult leave(String userId, String identify, String meetingSerialNumber) {
        BaseResult result = new BaseResult();
        String params = String.format("userId=%s&identify=%s&meetingSerialNumber=%s",
                userId, identify, meetingSerialNumber);
        String url = ServerConfigure.getInstance().getCSMURL();
        url += "/TAPI/meeting/leave?" + params;
        ELog.i(TAG,  "leave url= " + url);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal leave fail");
        } else {
            // Only this call also logs the reply itself.
            ELog.i(TAG,  "leave url= " + jsonObject);
            try {
                if (jsonObject.getBoolean("result")) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "leave  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "leave JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }


    /**
     * 主持人保持会议
     *
     * @param userId
     * @param identify
     * @param meetingSerialNumber
     * @return
     */
    public BaseResult keep(String userId, String identify, String meetingSerialNumber) {
        BaseResult result = new BaseResult();
        String params = String.format("userId=%s&identify=%s&meetingSerialNumber=%s",
                userId, identify, meetingSerialNumber);
        String url = ServerConfigure.getInstance().getCSMURL();
        // Same parameters as leave; only the path segment differs.
        url += "/TAPI/meeting/keep?" + params;
        ELog.i(TAG,  "keep url= " + url);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal keep fail");
        } else {
            try {
                if (jsonObject.getBoolean("result")) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "keep  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "keep JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 加入/拒绝会议 1.0
     *
     * @param type
     * @param userId
     * @param identify
     * @param meetingSerialNumber
     * @return
     */

    public BaseResult responseMeeting_v1(boolean type, String userId, String identify, String meetingSerialNumber) {
        BaseResult result = new BaseResult();
        // true selects the accept path and false the reject path. terminalType is fixed at 20, and
        // the remaining values follow as query parameters.
        String t = "accept";
        if (!type) t = "reject";
        String params = String.format("/TAPI/meeting/%s?terminalType=20&userId=%s&identify=%s&meetingSerialNumber=%s",
                t, userId, identify, meetingSerialNumber);
        String url = ServerConfigure.getInstance().getCSMURL();
        url += params;
        ELog.i(TAG,  "responseMeeting_v1 url= " + url);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal responseMeeting_v1 fail");
        } else {
            try {
                if (jsonObject.getBoolean("result")) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "responseMeeting_v1  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "responseMeeting_v1 JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * 加入会议 1.0
     *
     * @param userId
     * @param identify
     * @param password
     * @param meetingSerialNumber
     * @return
     */
    public BaseResult joinMeeting_v1(String userId, String identify, String password, String meetingSerialNumber) {
        BaseResult result = new BaseResult();
        // identify is sent as hostId. password is the last parameter, which lets the masking below
        // drop only its value.
        String url = String.format(ServerConfigure.getInstance().getCSMURL()+"/TAPI/meeting/join?meetingSerialNumber=%s&terminalType=20&userId=%s&hostId=%s&password=%s",
                meetingSerialNumber, userId, identify, password);
        // 日志中不输出密码
        int passwordIndex = url.indexOf("&password=");
        // Everything from the first &password= onward is replaced, so ...&hostId=h&password=abc is
        // logged as ...&hostId=h&password=***. Without the marker, the full URL is logged.
        ELog.i(TAG, "joinMeeting_v1 url= " + (passwordIndex >= 0 ? url.substring(0, passwordIndex) + "&password=***" : url));
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal joinMeeting_v1 fail");
        } else {
            try {
                if (jsonObject.getBoolean("result")) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "joinMeeting_v1  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "joinMeeting_v1 JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * 获取来宾信息
     *
     * @param areaId
     * @param type
     * @return
     */
    public GuestsResult getGuests(String areaId, String type) {
        GuestsResult result = new GuestsResult();
        // Fetches only the first page, with up to 1000 guests. checkFlag and areaRule are fixed at
        // 1, and type is sent as userType.
        String url = String.format(ServerConfigure.getInstance().getAUMSURL()+"/guest/getGuests?areaId=%s&userType=%s&checkFlag=1&curPage=1&pageSize=1000&areaRule=1",
                areaId, type);
        ELog.i(TAG, "getGuests url= " + url);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject == null) {
            result.setResult(2);
            ELog.e(TAG, "terminal getGuests fail");
        } else {
            try {
                // Success here means a numeric code of 1, not a boolean result. A missing data or
                // guests key still ends as 3, even after the result was set to 0.
                if (jsonObject.getInt("code") == 1) {
                    result.setResult(0);
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("guests");
                    result.setType(type);
                    // A fresh list is set on each success, so an empty guests array gives an
                    // empty, non-null list. On failure this method sets no list.
                    result.setGuestsItems(new ArrayList<GuestsResult.GuestsItem>());
                    for (int i = 0; i < array.length(); i++) {
                        GuestsResult.GuestsItem item = new GuestsResult.GuestsItem();
                        item.setUid(array.getJSONObject(i).getString("userId"));
                        // Only type 6 copies userTypeName into the item name; other types carry
                        // just the user id. type must be non-null, because equals is called on it.
                        if (type.equals("6"))   item.setuName(array.getJSONObject(i).getString("userTypeName"));
                        result.getGuestsItems().add(item);
                    }
                } else {
                    result.setResult(1);
                    ELog.e(TAG, "getGuests  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getGuests JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }
}
