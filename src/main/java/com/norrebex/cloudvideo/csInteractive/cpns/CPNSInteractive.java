/*
 * Sends requests to the access server's TAPI endpoints and to a separate voice-service host, and
 * turns each JSON reply into a result object that carries a numeric result code. Callers share one
 * instance from getInstance. Each call picks a base URL from ServerConfigure, chosen by the
 * package configuration in MainApp, builds the request and calls EHttpMethod. Most calls then use
 * the same codes: 0 for success, 1 when the server reports failure, 2 when no JSON comes back and
 * 3 when the reply lacks a required key or has the wrong type. Some calls add their own constants.
 * login and loginForMobile store the server addresses and user data they receive in
 * ServerConfigure and AppConfig, so later calls such as getNotification go to the servers that
 * login picked. The only state kept in the instance is the time of the last accepted identify-code
 * request, which throttles queryIdentifyCode.
 */
package com.norrebex.cloudvideo.csInteractive.cpns;

import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.JsonAnalyzer;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.CustomGroupModification;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.MeetingCallStatus;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.UserStatus;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.VideoCallStatus;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetSendPhoneResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetUrlInfoByAreaResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.NotifyRelativeUserResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.RegisterUserResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.ResetPasswordResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.TerminalLoginToken;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可信接入通讯接口
 */
public class CPNSInteractive {

    /**
     * Smallest gap, in milliseconds, between accepted identify-code requests; 5000 ms is five
     * seconds, measured from queryIdentifyCodeTime.
     */
    private static final int QUERY_IDENTIFY_CODE_MIN_INTERVAL = 5000;

    private String TAG = "CPNSInteractive";

    /**
     * Created on first use inside getInstance and never cleared, so every caller shares the same
     * throttle timestamp.
     */
    private static CPNSInteractive instance;

    /**
     * Set only after the server accepts a code request, so it stays null until then and the first
     * request is never throttled.
     */
    private Date queryIdentifyCodeTime;

    private CPNSInteractive() {
    }

    /**
     * URL-encodes with UTF-8, so a space becomes '+' and non-ASCII text becomes percent-escapes.
     * Null is returned as null, and string concatenation then writes it as the text "null". The
     * Java platform must support UTF-8, so the catch branch that returns the raw value is not
     * reached in practice.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static CPNSInteractive getInstance() {
        // Both the null check and the creation run under the class lock, so two threads cannot
        // create two instances. Reading the field outside the lock is fine because it is never
        // reset once set.
        synchronized (CPNSInteractive.class) {
            if (instance == null) {
                instance = new CPNSInteractive();
            }
        }
        return instance;
    }

    /**
     * Does the actual login. needRetry is true only from the public overload, so the first attempt
     * goes to the root address, and a redirect recursion passes false so it targets the address it
     * has just stored. On success it records the three server addresses in ServerConfigure and
     * then fetches the user profile from UMS.
     */
    private LoginResult login(String userName, String password,
                              String deviceToken, boolean needRetry) {
        LoginResult resObj = new LoginResult();

        String url = null;
        // For packages where getZhongYuanOrYoueryuanVersion is true, or for the one package name
        // checked here, the center address is always used and needRetry has no effect.
        if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()||(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin"))){
            url = ServerConfigure.getInstance().getCenterCPNSURL();//中原集团可信接入地址
        }else{
            if (needRetry) {
                url = ServerConfigure.getInstance().getRootCPNURL();
            } else {
                url = ServerConfigure.getInstance().getCurrentCPNSURL();
            }
        }
        // deviceToken must not be null, because isEmpty would throw. An empty token is replaced by
        // a fixed placeholder so that the deviceToken parameter is never blank.
        if (deviceToken.isEmpty()) {
            deviceToken = "asdadasdadadadsada";
        }

        // The values are appended as given, without encode, so callers must pass text that is
        // already safe in a query string.
        url += "/TAPI/loginForMobile?userId=" + userName + "&password=" + password +
                "&deviceToken=" + deviceToken;

        // Hides the password in the log by replacing the exact "&password=" substring; the request
        // itself still carries the real value.
        Log.i("cpn",url.replace("&password=" + password, "&password=***"));
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        // A null reply means the request or JSON parsing failed inside EHttpMethod, and this is
        // reported as code 2.
        if (json == null) {
            resObj.setResult(2);
            ELog.e(TAG, "login fail");
        } else {
            Log.e("login",json.toString());
            try {
                boolean result = json.getBoolean("result");
                if (!result) {
                    // An errorMessage of "PE", in any letter case, maps to PASSWORD_ERROR. If
                    // errorMessage is absent, getString throws and the result becomes 3.
                    if(json.getString("errorMessage").equalsIgnoreCase("PE")){
                        resObj.setResult(BaseResult.PASSWORD_ERROR);
                        ELog.e(TAG, "login fail for password error");
                    }else{
                        resObj.setResult(1);
                        ELog.e(TAG, "login fail");
                    }
                } else {
                    // optString returns an empty string when the key is absent, so only a
                    // non-empty value counts as a redirect. The redirect address is stored as the
                    // current CPNS address, and login recurses with needRetry false, so each
                    // further redirect adds one level of recursion until a server answers without
                    // nextLoginServer.
                    String nextLoginServer = json.optString("nextLoginServer");
                    if (nextLoginServer != null && !nextLoginServer.isEmpty()) {
                        ELog.i(TAG, " should login to next server " + nextLoginServer);
                        ServerConfigure.getInstance().setCurrentCPNSAddress(nextLoginServer);
                        return login(userName, password, deviceToken, false);
                    }
                    // getString throws JSONException when any of these four keys is missing, which
                    // sends control to the catch block and gives result 3.
                    String PNSServer = json.getString("PNSServer");
                    String CSMServer = json.getString("CSMServer");
                    String UMSServer = json.getString("UMSServer");
                    String userGuid = json.getString("userGUID");

                    if (PNSServer == null || CSMServer == null
                            || UMSServer == null) {
                        ELog.i(TAG, "login failed, PNSServer " + PNSServer
                                + " CSMServer " + CSMServer + " UMSServer "
                                + UMSServer);
                        resObj.setResult(1);
                    } else {
                        ELog.i(TAG, "login success, PNSServer " + PNSServer
                                + " CSMServer " + CSMServer + " UMSServer "
                                + UMSServer);
                        resObj.setResult(0);
                        resObj.setUserGUID(userGuid);

                        // Stores these addresses so later calls reach the servers this login
                        // assigned; getNotification reads getCurrentCPNSURL, and the UMS call
                        // below presumably reads the UMS address.
                        ServerConfigure.getInstance().setCurrentCPNSAddress(PNSServer);
                        ServerConfigure.getInstance().setCSMAddress(CSMServer);
                        ServerConfigure.getInstance().setUMSAddress(UMSServer);

                        // The profile is looked up with the new GUID and the same password. A
                        // failed lookup only logs a warning, and the login result stays 0.
                        GetUserInfoResult userInfoResult = UMSInteractive
                                .getInstance().getUserInfo(userGuid, password);

                        Log.e("GetUserInfoResult",userInfoResult.toString());
                        if (userInfoResult == null || userInfoResult.getResult() != 0) {
                            ELog.w(TAG, "get user info failed");
                        } else {
                            // Copies the display name, phone number and icon URL into AppConfig
                            // for use elsewhere in the app.
                            AppConfig.getInstance(MainApp.getContext()).setUserName(userInfoResult.getUser().getUserName());
                            AppConfig.getInstance(MainApp.getContext()).setUserTel(userInfoResult.getUser().getTEL());
                            AppConfig.getInstance(MainApp.getContext()).setUserIcon(userInfoResult.getUser().getIconUrl());
                        }
                    }
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error " + e);
                resObj.setResult(3);
            }
        }

        return resObj;
    }

    /**
     * @param userName      终端用户登录名(手机号码，或第三方登录名)
     * @param password      登录密码
     * @param deviceToken   推送令牌
     */
    public LoginResult login(String userName, String password, String deviceToken) {
        // Public entry point; it always starts with needRetry true so the first request goes to
        // the root address.
        return login(userName, password, deviceToken, true);
    }

    /**
     *
     * @param TEL           手机号码
     * @param purpose       请求验证码目的 reg:注册
     */
    public QueryIdentifyCodeResult queryIdentifyCode(String TEL, String purpose) {
        // Asks the server to send a verification code to TEL. The request is refused locally, with
        // REQUEST_TO_FREQUENT and no network call, when the last accepted request was less than
        // five seconds ago.
        QueryIdentifyCodeResult queryIdentifyCodeResult = new QueryIdentifyCodeResult();
        Date now = new Date();

        // Example: if the last accepted request was at 10000 ms and this call comes at 13000 ms,
        // then 10000 + 5000 = 15000 is greater than 13000, so the call is refused. At exactly
        // 15000 the sum is no longer greater, and the request goes ahead.
        if (queryIdentifyCodeTime != null && queryIdentifyCodeTime.getTime() + QUERY_IDENTIFY_CODE_MIN_INTERVAL > now.getTime()) {
            queryIdentifyCodeResult.setResult(QueryIdentifyCodeResult.REQUEST_TO_FREQUENT);
            ELog.e(TAG, "query identify code to frequent");
            return queryIdentifyCodeResult;
        }

        // A new random UUID is made for each request and returned in the result. Per their
        // parameter docs, registerUser and resetPassword take this uuid back together with the
        // code.
        queryIdentifyCodeResult.setUuid(UUID.randomUUID().toString());

        String url  = null;
        if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()){
            // For these packages, a "reg" purpose goes to the registration address derived from
            // the configured host address, and any other purpose goes to the center address.
            if(purpose.equals("reg")){
                url = ServerConfigure.getInstance().getRegisterCPNSURL(AppConfig.getInstance(null)
                        .getHostAddress()) + "/TAPI/queryIdentifyCode?uuid=" + queryIdentifyCodeResult.getUuid()
                        + "&TEL=" + TEL;
            }else{
                url = ServerConfigure.getInstance().getCenterCPNSURL()+"/TAPI/queryIdentifyCode?uuid=" + queryIdentifyCodeResult.getUuid()
                        + "&TEL=" + TEL;
            }
        }else{
            // For the one package name checked here, the extra smsType=hw parameter is added; all
            // other packages use the root address without it.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){//吉林项目
                url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/queryIdentifyCode?uuid=" + queryIdentifyCodeResult.getUuid()
                        + "&TEL=" + TEL+"&smsType=hw";
            }else{
                url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/queryIdentifyCode?uuid=" + queryIdentifyCodeResult.getUuid()
                        + "&TEL=" + TEL;
            }
        }

        Log.d(TAG, "queryIdentifyCode: url>>>>"+url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            queryIdentifyCodeResult.setResult(2);
            ELog.e(TAG, "query identify code fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                if (!result) {
                    queryIdentifyCodeResult.setResult(1);
                    ELog.e(TAG, "query identify code fail");
                } else {
                    // The throttle timestamp is updated only on success, so a failed, unanswered
                    // or malformed request does not delay a retry.
                    queryIdentifyCodeTime = new Date();
                    queryIdentifyCodeResult.setResult(0);
                    ELog.i(TAG, "query identify code success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error " + e);
                queryIdentifyCodeResult.setResult(3);
            }
        }

        return queryIdentifyCodeResult;
    }

    /**
     *
     * @param TEL           手机号码
     * @param code          验证码
     */
    public CheckMonitorCodeResult checkMonitorCode(String TEL, String code) {
        // Asks the root server whether code matches the code sent to TEL. Unlike most calls here,
        // the server's integer 1 means success.
        CheckMonitorCodeResult checkMonitorCodeResult = new CheckMonitorCodeResult();
        String url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/checkIdentifyCode?TEL="
                + TEL + "&code=" + code;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            checkMonitorCodeResult.setResult(2);
            ELog.e(TAG, "register user fail");
        } else {
            try {
                // The server's codes 2 (phone mismatch) and 3 (code mismatch) both become
                // MATCH_FAILURE_INFO and differ only in the log line; any other value becomes 1,
                // and a missing result key becomes 3.
                int result = json.getInt("result");
                switch (result) {
                    case 1:
                        checkMonitorCodeResult.setResult(0);
                        ELog.i(TAG, "register user success");
                        break;
                    case 2:
                        checkMonitorCodeResult.setResult(CheckMonitorCodeResult.MATCH_FAILURE_INFO);
                        ELog.i(TAG, "手机号不匹配");
                        break;
                    case 3:
                        checkMonitorCodeResult.setResult(CheckMonitorCodeResult.MATCH_FAILURE_INFO);
                        ELog.i(TAG, "验证码不匹配");
                        break;
                    default:
                        checkMonitorCodeResult.setResult(1);
                        ELog.e(TAG, "register user fail");

                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                checkMonitorCodeResult.setResult(3);
            }
        }
        return checkMonitorCodeResult;
    }

    /**
     *
     * @param hostNamme     主帐号
     * @param guestId       子帐号
     */
    public NotifyRelativeUserResult notifyRelativeUser(String hostNamme, String guestId) {
        // Notifies the root server that guestId is related to the host account. The result code is
        // 0 whenever a boolean result is parsed, and the outcome is carried in relativeResult
        // instead.
        NotifyRelativeUserResult notifyRelativeUserResult = new NotifyRelativeUserResult();
        String url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/notifyRelativeUser?" +
                "hostName="  + hostNamme + "&guestId=" + guestId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            notifyRelativeUserResult.setResult(2);
            ELog.e(TAG, "check user exist fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                // The mapping is inverted: a server result of false gives relativeResult "1", and
                // true gives "0".
                if (!result) {
                    notifyRelativeUserResult.setResult(0);
                    notifyRelativeUserResult.setRelativeResult("1");
                    ELog.i(TAG, "rcheck user exist success, user exist");
                } else {
                    notifyRelativeUserResult.setResult(0);
                    notifyRelativeUserResult.setRelativeResult("0");
                    ELog.i(TAG, "check user exist success, user not exist");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                notifyRelativeUserResult.setResult(3);
            }
        }
        return notifyRelativeUserResult;
    }

    public CheckUserExistResult checkUserExist(String TEL) {
        // Asks whether a phone number is registered, using the center address for the configured
        // packages and the root address otherwise.
        CheckUserExistResult checkUserExistResult = new CheckUserExistResult();
        String url  = null;

        if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()){
            url = ServerConfigure.getInstance().getCenterCPNSURL()+"/TAPI/isUserRegistered?TEL=" + TEL;
            Log.d(TAG, "checkUserExist: "+url);
        }else{
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/isUserRegistered?TEL=" + TEL;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            checkUserExistResult.setResult(2);
            ELog.e(TAG, "check user exist fail");
        } else {
            try {
                int result = json.getInt("result");

                // Server 0 gives exist=false and server 1 gives exist=true, both with result 0.
                // Any other value gives result 1 and leaves exist at its default, so exist is only
                // meaningful when result is 0.
                switch (result) {
                    case 0:
                        checkUserExistResult.setResult(0);
                        checkUserExistResult.setExist(false);
                        ELog.i(TAG, "check user exist success, user not exist");
                        break;
                    case 1:
                        checkUserExistResult.setResult(0);
                        checkUserExistResult.setExist(true);
                        ELog.i(TAG, "rcheck user exist success, user exist");
                        break;
                    default:
                        checkUserExistResult.setResult(1);
                        ELog.e(TAG, "check user exist fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                checkUserExistResult.setResult(3);
            }
        }
        return checkUserExistResult;
    }

    /**
     *
     * @param userName      用户姓名
     * @param TEL           手机号码
     * @param password      登录密码
     * @param uuid          查询验证码生成的uuid
     * @param identifyCode  验证码
     * @param regionId      区域Id
     */
    public RegisterUserResult registerUser(String userName, String TEL,
                                           String password, String uuid, String identifyCode, String regionId) {
        // Registers a user with a GET query. Only userName goes through encode, so a name with
        // spaces or Chinese characters survives; the other fields are appended as given.
        RegisterUserResult registerUserResult = new RegisterUserResult();
        String url  = null;
        // The configured packages use the registration address derived from AppConfig's host
        // address; all others use the root address.
        if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()) {
            url = ServerConfigure.getInstance().getRegisterCPNSURL(AppConfig.getInstance(null)
                    .getHostAddress()) + "/TAPI/registerUser?userName=" + encode(userName)
                    + "&TEL=" + TEL + "&password=" + password
                    + "&uuid=" + uuid + "&identifyCode=" + identifyCode + "&regionId=" + regionId;
        }else{
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/registerUser?userName=" + encode(userName)
                    + "&TEL=" + TEL + "&password=" + password
                    + "&uuid=" + uuid + "&identifyCode=" + identifyCode + "&regionId=" + regionId;
        }
        Log.d(TAG, ">" + url.replace("&password=" + password, "&password=***"));
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            registerUserResult.setResult(2);
            ELog.e(TAG, "register user fail");
        } else {
            Log.d(TAG, "json=" + json);
            try {
                int result = json.getInt("result");
                // Server 0 means success, server 1 maps to IDENTIFY_CODE_ERROR rather than the
                // generic 1, and any other value maps to 1.
                switch (result) {
                    case 0:
                        registerUserResult.setResult(0);
                        ELog.i(TAG, "register user success");
                        break;
                    case 1:
                        registerUserResult.setResult(RegisterUserResult.IDENTIFY_CODE_ERROR);
                        ELog.i(TAG, "register user fail for identify code error");
                        break;
                    default:
                        registerUserResult.setResult(1);
                        ELog.e(TAG, "register user fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                registerUserResult.setResult(3);
            }
        }
        return registerUserResult;
    }

    public RegisterUserResult multiRegister(String userName, String TEL,
                                           String password, String uuid, String identifyCode, String regionId){
        // Same registration as registerUser, but the fields travel as a multipart form body, so
        // nothing has to be URL-encoded and no password appears in the URL. Reply handling is
        // identical.
        RegisterUserResult registerUserResult = new RegisterUserResult();
        HashMap<String,String> params=new HashMap<>();
        params.put("userName",userName);
        params.put("TEL",TEL);
        params.put("password",password);
        params.put("uuid",uuid);
        params.put("identifyCode",identifyCode);
        params.put("regionId",regionId);
        String url  = null;
        if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()) {
            url = ServerConfigure.getInstance().getRegisterCPNSURL(AppConfig.getInstance(null)
                    .getHostAddress()) + "/TAPI/registerUser";
        }else{
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/registerUser";
        }
        // A null reply is treated as code 2, the same as for the GET calls.
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObjectData(url,params);
        if (json == null) {
            registerUserResult.setResult(2);
            ELog.e(TAG, "register user fail");
        } else {
            Log.d(TAG, "json=" + json);
            try {
                int result = json.getInt("result");
                switch (result) {
                    case 0:
                        registerUserResult.setResult(0);
                        ELog.i(TAG, "register user success");
                        break;
                    case 1:
                        registerUserResult.setResult(RegisterUserResult.IDENTIFY_CODE_ERROR);
                        ELog.i(TAG, "register user fail for identify code error");
                        break;
                    default:
                        registerUserResult.setResult(1);
                        ELog.e(TAG, "register user fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                registerUserResult.setResult(3);
            }
        }
        return registerUserResult;
    }

    /**
     *
     * @param TEL           手机号码
     * @param password      新密码
     * @param uuid          查询验证码生成的UUID
     * @param identifyCode  验证码
     */
    public ResetPasswordResult resetPassword(String TEL, String password, String uuid,
                                             String identifyCode) {
        // Sets a new password for TEL, using the uuid from queryIdentifyCode together with the
        // code the user received. The routing matches login: the center address for the configured
        // packages and the one named package, and the root address otherwise.
        ResetPasswordResult resetPasswordResult = new ResetPasswordResult();
        String url = "";
        if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()|| (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin"))) {
            url = ServerConfigure.getInstance().getCenterCPNSURL()+"/TAPI/resetPassword?TEL="
                    + TEL + "&password=" + password + "&uuid=" + uuid
                    + "&identifyCode=" + identifyCode;
        }else{
            url = ServerConfigure.getInstance().getRootCPNURL()+"/TAPI/resetPassword?TEL="
                    + TEL + "&password=" + password + "&uuid=" + uuid
                    + "&identifyCode=" + identifyCode;
        }

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        // The reply is logged before the null check, so an unanswered request logs "json=null".
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            resetPasswordResult.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // Server 0 means success, server 1 maps to IDENTIFY_CODE_ERROR, and any other
                // value maps to 1.
                int result = json.getInt("result");
                switch (result) {
                    case 0:
                        resetPasswordResult.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    case 1:
                        resetPasswordResult.setResult(ResetPasswordResult.IDENTIFY_CODE_ERROR);
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    default:
                        resetPasswordResult.setResult(1);
                        ELog.e(TAG, "reset password fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                resetPasswordResult.setResult(3);
            }
        }
        return resetPasswordResult;
    }

    /**
     *
     * @param userId        终端用户GUID
     * @param compactMode   压缩模式
     * @param  deviceToken 推送令牌
     */
    public GetNotificationResult getNotification(String userId,
                                                 boolean compactMode, String deviceToken) {
        // Polls the current CPNS server, the one set during login, for pending meeting,
        // video-call, friendship and group changes. compactMode is sent as "on" or "off".
        GetNotificationResult resObj = new GetNotificationResult();
        String url = ServerConfigure.getInstance().getCurrentCPNSURL()  + "/TAPI/getNotification?userId="
                + userId + "&terminalType=mobile&compactMode="
                + (compactMode ? "on" : "off") + "&deviceToken=" + deviceToken;
        Log.i("yqyqyqy",url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            resObj.setResult(2);
            ELog.d(TAG, "get notification fail");
        } else {
            Log.i(TAG,"getNotification"+json.toString());
            try {
                boolean result = json.getBoolean("result");
                if (!result) {
                    String errorCode  = json.optString("errorCode");
                    // optString turns a numeric errorCode into its decimal text, so both 1000003
                    // and "1000003" match ACCOUNT_LOGIN_OTHER_PLACE. An absent code gives an empty
                    // string and falls through to 1.
                    if(errorCode.equals("1000003")){
                        resObj.setResult(GetNotificationResult.ACCOUNT_LOGIN_OTHER_PLACE);
                        ELog.d(TAG, "account login other place");
                    }else{
                        resObj.setResult(1);
                        ELog.d(TAG, "get notification fail");
                    }

                } else {
                    // hashCode is required, and a missing hashCode gives result 3. The
                    // isGetNotification flag is set only after it is read, and it stays true even
                    // if the parsing that follows fails.
                    resObj.setHashCode(json.getString("hashCode"));
                    //标志为当前处于请求成功状态
                    MainApp.isGetNotification = true;
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // isNull is true both for an absent key and for an explicit JSON null, so
                        // either case leaves the meeting status null.
                        if (!data.isNull("meetingStatus")) {
                            JSONObject meetingObj = data.getJSONObject("meetingStatus");

                            MeetingCallStatus meetingCallStatus = new MeetingCallStatus();
                            // Meeting fields are read through JsonAnalyzer rather than the strict
                            // getters.
                            String hostId           = JsonAnalyzer.getInstance().getJsonString(meetingObj, "hostId");
                            String identify         = JsonAnalyzer.getInstance().getJsonString(meetingObj, "identify");
                            String mainStatus       = JsonAnalyzer.getInstance().getJsonString(meetingObj, "mainStatus");
                            String playUrl          = JsonAnalyzer.getInstance().getJsonString(meetingObj, "playUrl");
                            String uploadUrl        = JsonAnalyzer.getInstance().getJsonString(meetingObj, "uploadUrl");
                            String meetingSerialNumber = JsonAnalyzer.getInstance().getJsonString(meetingObj, "meetingSerialNumber");
                            String meetingTitle     =JsonAnalyzer.getInstance().getJsonString(meetingObj, "meetingTitle");
                            int currentTerminalType = JsonAnalyzer.getInstance().getJsonInt(meetingObj, "currentTerminalType");
                            String hostName         = JsonAnalyzer.getInstance().getJsonString(meetingObj, "hostName");
                            String interactModePasword = JsonAnalyzer.getInstance().getJsonString(meetingObj, "interactModePasword");
                            String wachModePasword  = JsonAnalyzer.getInstance().getJsonString(meetingObj, "watchModePasword");
                            String startTime        = JsonAnalyzer.getInstance().getJsonString(meetingObj, "startTime");
                            String currentTime      = JsonAnalyzer.getInstance().getJsonString(meetingObj, "currentTime");

                            meetingCallStatus.setHostId(hostId);
                            meetingCallStatus.setIdentify(identify);
                            meetingCallStatus.setMainStatus(mainStatus);
                            meetingCallStatus.setPlayUrl(playUrl);
                            meetingCallStatus.setUploadUrl(uploadUrl);
                            meetingCallStatus.setMeetingSerialNumber(meetingSerialNumber);
                            meetingCallStatus.setMeetingTitle(meetingTitle);
                            meetingCallStatus.setCurrentTerminalType(currentTerminalType);
                            meetingCallStatus.setHostName(hostName);
                            meetingCallStatus.setInteractModePasword(interactModePasword);
                            meetingCallStatus.setWatchModePasword(wachModePasword);
                            meetingCallStatus.setStartTime(startTime);
                            meetingCallStatus.setCurrentTime(currentTime);

                            // Every participant goes into the list. The entry whose userId equals
                            // the stored user GUID also becomes the meeting's own user status; if
                            // several entries match, the last one wins.
                            JSONArray userStatusArr = JsonAnalyzer.getInstance().getJSONArray(meetingObj, "userStatus");
                            if (userStatusArr != null) {
                                List<UserStatus> list = new ArrayList<UserStatus>();
                                for (int j = 0; j < userStatusArr.length(); j++) {
                                    JSONObject item = userStatusArr.getJSONObject(j);

                                    UserStatus userStatus = new UserStatus();
                                    String userId_ = JsonAnalyzer.getInstance().getJsonString(item, "userId");
                                    String userName = JsonAnalyzer.getInstance().getJsonString(item, "userName");
                                    Boolean interactUser = JsonAnalyzer.getInstance().getJsonBoolean(item, "interactUser");
                                    Boolean speechRequest = JsonAnalyzer.getInstance().getJsonBoolean(item, "speechRequest");
                                    Boolean speeching = JsonAnalyzer.getInstance().getJsonBoolean(item, "speeching");
                                    String attendanceStatus = JsonAnalyzer.getInstance().getJsonString(item, "attendanceStatus");

                                    userStatus.setUserId(userId_);
                                    userStatus.setInteractUser(interactUser);
                                    userStatus.setUserName(userName);
                                    userStatus.setSpeechRequest(speechRequest);
                                    userStatus.setSpeeching(speeching);
                                    userStatus.setAttendanceStatus(attendanceStatus);

                                    list.add(userStatus);
                                    if (AppConfig.getInstance(null).getUserGUID()
                                            .equals(userId_)) {
                                        meetingCallStatus.setUserStatus(userStatus);
                                    }
                                }
                                meetingCallStatus.setUserStatusArr(list);
                            }

                            // A meeting counts as ended only when endTime is present and non-null,
                            // and only then is endTime copied.
                            if (meetingObj.isNull("endTime")) {
                                meetingCallStatus.setMeetingIsEnd(false);
                            } else {
                                meetingCallStatus.setMeetingIsEnd(true);
                                String endTime       = JsonAnalyzer.getInstance().getJsonString(meetingObj, "endTime");
                                meetingCallStatus.setEndTime(endTime);
                            }
                            resObj.setMeetingCallStatus(meetingCallStatus);
                        } else {
                            resObj.setMeetingCallStatus(null);
                        }

                        // The video-call object is attached to the result before it is filled. Its
                        // fields use strict getters, so a missing required key aborts the whole
                        // poll with result 3, leaving a partly filled object. endTime, playUrl and
                        // uploadUrl use optString and become empty strings when absent.
                        JSONObject videoCallObj = data.optJSONObject("videoCallStatus");
                        if (videoCallObj != null) {
                            VideoCallStatus videoCallStatus = new VideoCallStatus();
                            resObj.setVideoCallStatus(videoCallStatus);

                            videoCallStatus.setHostId(videoCallObj.getString("hostId"));
                            videoCallStatus.setHostName(videoCallObj.getString("hostName"));
                            videoCallStatus.setGuestId(videoCallObj.getString("guestId"));
                            videoCallStatus.setGuestName(videoCallObj.getString("guestName"));
                            videoCallStatus.setStartTime(videoCallObj.getString("startTime"));
                            videoCallStatus.setEndTime(videoCallObj.optString("endTime"));
                            videoCallStatus.setCurrentTime(videoCallObj.getString("currentTime"));
                            videoCallStatus.setHostStatus(videoCallObj.getString("hostStatus"));
                            videoCallStatus.setGuestStatus(videoCallObj.getString("guestStatus"));
                            videoCallStatus.setHost(videoCallObj.getBoolean("isHost"));
                            videoCallStatus.setVideoCallSerialNumber(videoCallObj
                                    .getString("videoCallSerialNumber"));
                            videoCallStatus.setCurrentTerminalType(videoCallObj
                                    .getInt("currentTerminalType"));
                            videoCallStatus.setPlayUrl(videoCallObj.optString("playUrl"));
                            videoCallStatus.setUploadUrl(videoCallObj.optString("uploadUrl"));
                            videoCallStatus.setMultiScreenForClient(videoCallObj.getBoolean("multiScreenForClient"));
                        }

                        // optLong gives 0 when the key is absent.
                        resObj.setLastFriendshipModifyTime(data.optLong("friendshipLastModifyTime"));

                        // Each group entry produces two modification records: an info change timed
                        // by updateTime and a member-request change timed by applicationTime. For
                        // example, three groups give six records.
                        JSONArray groupModifications = data.optJSONArray("groupStatus");
                        if(groupModifications != null) {
                            ArrayList<CustomGroupModification> cgms = new ArrayList<CustomGroupModification>();
                            for (int i = 0; i < groupModifications.length(); ++i) {
                                JSONObject json_modification = groupModifications.getJSONObject(i);

                                CustomGroupModification modification = new CustomGroupModification();
                                modification.setGroupId(json_modification.getString("groupGUID"));
                                modification.setGroupType(json_modification.getString("groupType"));
                                modification.setModifiedField("customGroupModificationInfo");
                                modification.setModifyTime(json_modification.getLong("updateTime"));
                                cgms.add(modification);

                                CustomGroupModification modification1 = new CustomGroupModification();
                                modification1.setGroupId(json_modification.getString("groupGUID"));
                                modification1.setGroupType(json_modification.getString("groupType"));
                                modification1.setModifiedField("customGroupModificationMemberRequest");
                                modification1.setModifyTime(json_modification.getLong("applicationTime"));
                                cgms.add(modification1);
                            }
                            resObj.setCustomGroupModifications(cgms);
                        }
                    }

                    // Success is set only after all parsing, so any exception above leaves result
                    // 3 instead.
                    resObj.setResult(0);
                    ELog.d(TAG, "get notification success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                resObj.setResult(3);
            }
        }

        return resObj;
    }

    /**
     * Same poll with compactMode passed through as text and with terminalSubType=main added.
     * String.format writes a null argument as "null".
     */
    public GetNotificationResult getNotification(String userId, String compactMode, String deviceToken) {
        GetNotificationResult retMsg = new GetNotificationResult();
        Log.d(TAG, "enter getNotification");
        String urlFormat = ServerConfigure.getInstance().getCurrentCPNSURL() + "/TAPI/getNotification?userId=%s&compactMode=%s&deviceToken=%s&terminalType=mobile&terminalSubType=main";
        String url = String.format(urlFormat, userId, compactMode, deviceToken);
        ELog.i(TAG, " url= " + url);
        Log.i("yqyqyqy",url);
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject != null) {
            try {

                ELog.i(TAG, "getNotification: JSON= " + jsonObject.toString());

                // Result 0 is set before the data is parsed. A JSONException later in the block
                // replaces it with 3.
                if (jsonObject.getBoolean("result")) {
                    retMsg.setResult(0);
                    ELog.i(TAG, " login success");
                    // 取得notification所用的hashCode
                    retMsg.setHashCode(jsonObject.getString("hashCode"));
                    // A missing or null data returns at once with both call statuses null and the
                    // friendship time left unset.
                    if (jsonObject.isNull("data")) {
                        retMsg.setMeetingCallStatus(null);
                        retMsg.setVideoCallStatus(null);
                        return retMsg;
                    }

                    JSONObject dataObj = jsonObject.getJSONObject("data");

                    // Unlike the other overload, getLong is strict, so a reply that has data but
                    // no friendshipLastModifyTime gives result 3.
                    retMsg.setLastFriendshipModifyTime(dataObj.getLong("friendshipLastModifyTime"));

                    // This meeting parse reads fewer fields than the other overload: meetingTitle,
                    // startTime and currentTime are not set.
                    if (!dataObj.isNull("meetingStatus")) {
                        JSONObject callStatus = dataObj.getJSONObject("meetingStatus");
                        MeetingCallStatus mCallStatus = new MeetingCallStatus();
                        {
                            // 获取会议状态字符串
                            String hostId = JsonAnalyzer.getInstance().getJsonString(callStatus, "hostId");
                            String identify = JsonAnalyzer.getInstance().getJsonString(callStatus, "identify");
                            String mainStatus = JsonAnalyzer.getInstance().getJsonString(callStatus, "mainStatus");
                            String playUrl = JsonAnalyzer.getInstance().getJsonString(callStatus, "playUrl");
                            String uploadUrl = JsonAnalyzer.getInstance().getJsonString(callStatus, "uploadUrl");
                            String meetingSerialNumber = JsonAnalyzer.getInstance().getJsonString(callStatus, "meetingSerialNumber");
                            int currentTerminalType = JsonAnalyzer.getInstance().getJsonInt(callStatus,"currentTerminalType");
                            String hostName = JsonAnalyzer.getInstance().getJsonString(callStatus, "hostName");
                            String interactModePasword = JsonAnalyzer.getInstance().getJsonString(callStatus, "interactModePasword");
                            String wachModePasword = JsonAnalyzer.getInstance().getJsonString(callStatus, "watchModePasword");

                            mCallStatus.setHostId(hostId);
                            mCallStatus.setIdentify(identify);
                            mCallStatus.setMainStatus(mainStatus);
                            mCallStatus.setPlayUrl(playUrl);
                            mCallStatus.setUploadUrl(uploadUrl);
                            mCallStatus.setMeetingSerialNumber(meetingSerialNumber);
                            mCallStatus.setCurrentTerminalType(currentTerminalType);
                            mCallStatus.setHostName(hostName);
                            mCallStatus.setInteractModePasword(interactModePasword);
                            mCallStatus.setWatchModePasword(wachModePasword);

                            JSONArray userStatusArr = JsonAnalyzer.getInstance().getJSONArray(callStatus, "userStatus");
                            if (userStatusArr != null) {
                                List<UserStatus> list = new ArrayList<UserStatus>();
                                for (int j = 0; j < userStatusArr.length(); j++) {
                                    JSONObject item = userStatusArr.getJSONObject(j);
                                    UserStatus userStatus = new UserStatus();
                                    String userId_ = JsonAnalyzer.getInstance().getJsonString(item, "userId");
                                    String userName = JsonAnalyzer.getInstance().getJsonString(item, "userName");
                                    Boolean interactUser = JsonAnalyzer.getInstance().getJsonBoolean(item, "interactUser");
                                    Boolean speechRequest = JsonAnalyzer.getInstance().getJsonBoolean(item, "speechRequest");
                                    Boolean speeching = JsonAnalyzer.getInstance().getJsonBoolean(item, "speeching");
                                    String attendanceStatus = JsonAnalyzer.getInstance().getJsonString(item, "attendanceStatus");
                                    userStatus.setUserId(userId_);
                                    userStatus.setInteractUser(interactUser);
                                    userStatus.setUserName(userName);
                                    userStatus.setSpeechRequest(speechRequest);
                                    userStatus.setSpeeching(speeching);
                                    userStatus.setAttendanceStatus(attendanceStatus);

                                    list.add(userStatus);
                                    if (AppConfig.getInstance(null).getUserGUID()
                                            .equals(userId_)) {
                                        mCallStatus.setUserStatus(userStatus);
                                    }
                                }
                                mCallStatus.setUserStatusArr(list);
                            }
                        }

                        if (callStatus.isNull("endTime")) {
                            mCallStatus.setMeetingIsEnd(false);
                        } else {
                            mCallStatus.setMeetingIsEnd(true);
                            String endTime = JsonAnalyzer.getInstance().getJsonString(callStatus, "endTime");
                            mCallStatus.setEndTime(endTime);
                        }
                        retMsg.setMeetingCallStatus(mCallStatus);
                    } else {
                        retMsg.setMeetingCallStatus(null);
                    }

                    // 解析视频通话状态
                    if (!dataObj.isNull("videoCallStatus")) {
                        JSONObject callStatus = dataObj.getJSONObject("videoCallStatus");

                        VideoCallStatus vStatus = new VideoCallStatus();
                        String currentTime = JsonAnalyzer.getInstance().getJsonString(callStatus, "currentTime");
                        String guestId = JsonAnalyzer.getInstance().getJsonString(callStatus, "guestId");
                        String guestName = JsonAnalyzer.getInstance().getJsonString(callStatus, "guestName");
                        String upLoadUrl = JsonAnalyzer.getInstance().getJsonString(callStatus, "uploadUrl");
                        String hostId = JsonAnalyzer.getInstance().getJsonString(callStatus, "hostId");
                        String hostStatus = JsonAnalyzer.getInstance().getJsonString(callStatus, "hostStatus");
                        String videoCallSerialNumber = JsonAnalyzer.getInstance().getJsonString(callStatus, "videoCallSerialNumber")
                                ;
                        String playUrl = JsonAnalyzer.getInstance().getJsonString(callStatus, "playUrl");
                        String startTime = JsonAnalyzer.getInstance().getJsonString(callStatus, "startTime");
                        String hostName = JsonAnalyzer.getInstance().getJsonString(callStatus, "hostName");
                        String guestStatus = JsonAnalyzer.getInstance().getJsonString(callStatus, "guestStatus");
                        Boolean isHost = JsonAnalyzer.getInstance().getJsonBoolean(callStatus, "isHost")
                                ;
                        int currentTerminalType = JsonAnalyzer.getInstance().getJsonInt(callStatus,"currentTerminalType");
                        String endTime = JsonAnalyzer.getInstance().getJsonString(callStatus, "endTime")
                                ;
                        Boolean multiScreenForClient = JsonAnalyzer.getInstance().getJsonBoolean(callStatus, "multiScreenForClient");

                        vStatus.setCurrentTime(currentTime);
                        vStatus.setGuestId(guestId);
                        vStatus.setGuestName(guestName);
                        vStatus.setUploadUrl(upLoadUrl);
                        vStatus.setHostId(hostId);
                        vStatus.setHostStatus(hostStatus);
                        vStatus.setVideoCallSerialNumber(videoCallSerialNumber);
                        vStatus.setPlayUrl(playUrl);
                        vStatus.setStartTime(startTime);
                        vStatus.setHostName(hostName);
                        vStatus.setGuestStatus(guestStatus);
                        vStatus.setHost(isHost);
                        vStatus.setCurrentTerminalType(currentTerminalType);
                        vStatus.setEndTime(endTime);
                        vStatus.setMultiScreenForClient(multiScreenForClient);

                        retMsg.setVideoCallStatus(vStatus);
                    } else {
                        retMsg.setVideoCallStatus(null);
                    }
                } else {
                    // Every server-side failure here is result 1. The numeric errorCode is stored
                    // as text in errorMessage, and there is no separate ACCOUNT_LOGIN_OTHER_PLACE
                    // code.
                    retMsg.setResult(1);

                    retMsg.setErrorMessage(""+JsonAnalyzer.getInstance().getJsonInt(jsonObject,"errorCode"));
                    ELog.e(TAG, " getNotification fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                retMsg.setResult(3);
            }
        } else {
            retMsg.setResult(2);
            ELog.e(TAG, " getNotification fail");
        }
        return retMsg;
    }

    public VoiceCallResult startVoiceCall(String caller, String callee, String tel) {
        // Starts a call through the voice service at MainApp.mDEFAULT_VOICE_ADDRESS over plain
        // HTTP. tel is sent as userId, and app and userType are fixed values.
        VoiceCallResult voiceCallResult = new VoiceCallResult();
        String url = "http://"+MainApp.mDEFAULT_VOICE_ADDRESS+"/wst/9hua/call/startcall.php?caller="
                + caller
                + "&callee="
                + callee +
                "&app=evm" +
                "&userId=" + tel +
                "&userType=2";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            voiceCallResult.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // callid is read before result, so a reply without callid gives code 3 even if its
                // result is 0.
                voiceCallResult.setCallid(json.getString("callid"));
                int result = json.getInt("result");
                // Each known service error code maps to result 7 with a specific Chinese message
                // for the user. Any other non-zero code maps to 1 with a generic message, and 0
                // maps to success with no message.
                switch (result) {
                    case 0:
                        voiceCallResult.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    case 112:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：被叫号码被呼叫太多次,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 101:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：线路繁忙,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 110:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：号码被触发黑名单,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 116:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：呼叫区域限制或盲区,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 105:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：线路异常,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 113:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：号码异常,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 114:
                        voiceCallResult.setResult(7);
                        voiceCallResult.setResultMsg("呼叫失败：线路饱和,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    default:
                        voiceCallResult.setResult(1);
                        voiceCallResult.setResultMsg("呼叫失败，请稍后再拨.");
                        ELog.e(TAG, "reset password fail");

                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                voiceCallResult.setResult(3);
            }
        }
        return voiceCallResult;
    }

    public VoiceCallResult getRemain(String caller) {
        // Queries the caller's remaining balance from the voice service. The value is stored in
        // the callid field, because VoiceCallResult is reused for this reply.
        VoiceCallResult voiceCallResult = new VoiceCallResult();
        String url = "http://"+MainApp.mDEFAULT_VOICE_ADDRESS+"/wst/9hua/call/getRemain.php?caller="
                + caller
                +
                "&app=evm";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            voiceCallResult.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                voiceCallResult.setCallid(json.getString("remain"));
                int result = json.getInt("result");
                // 0 means success, and 101 maps to 7 without a message; any other value maps to 1.
                switch (result) {
                    case 0:
                        voiceCallResult.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    case 101:
                        voiceCallResult.setResult(7);
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    default:
                        voiceCallResult.setResult(1);
                        ELog.e(TAG, "reset password fail");

                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                voiceCallResult.setResult(3);
            }
        }
        return voiceCallResult;
    }

    public GetUrlInfoByAreaResult GetUrlInfoByArea() {
        GetUrlInfoByAreaResult urlInfoResult = new GetUrlInfoByAreaResult();
        // The request uses a fixed query with no parameters from the caller, so every call asks
        // for the same lookup.
        String url = "http://"+MainApp.mDEFAULT_VOICE_ADDRESS+"/other_interface/GetUrlInfoByArea.php?type=ad&bossAddr=四川省@2@成都市@2000017@蓬溪县@5638303@测试2222@省公司商会大厦1";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            urlInfoResult.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // On Android's org.json, getString converts a number to text, so both 200 and
                // "200" count as success; only then are the download URL, package name and module
                // name read.
                String result = json.getString("result");
                if(result.equals("200")){
                    urlInfoResult.setResult(0);
                    urlInfoResult.setDownloadUrl(json.getString("downloadUrl"));
                    urlInfoResult.setPackageName(json.getString("packageName"));
                    urlInfoResult.setModuleName(json.getString("ModuleName"));
                }else{
                    urlInfoResult.setResult(1);
                }


            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                urlInfoResult.setResult(3);
            }
        }
        return urlInfoResult;
    }

    public CheckMonitorCodeResult sendSMS(String TEL, String content) {
        // Sends an SMS through the root server. content is URL-encoded but TEL is appended as
        // given. The reply is reported in a CheckMonitorCodeResult.
        CheckMonitorCodeResult checkMonitorCodeResult = new CheckMonitorCodeResult();
        String url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/sendSMS?TEL="
                + TEL + "&content=" + encode(content);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);

        if (json == null) {
            checkMonitorCodeResult.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // This endpoint reports its outcome in isSuccess, where 1 means success; any other
                // value gives 1, and a missing key gives 3.
                int result = json.getInt("isSuccess");
                switch (result) {
                    case 1:
                        checkMonitorCodeResult.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    default:
                        checkMonitorCodeResult.setResult(1);
                        ELog.e(TAG, "reset password fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                checkMonitorCodeResult.setResult(3);
            }
        }
        return checkMonitorCodeResult;
    }

    public GetSendPhoneResult getSendPhone() {
        // Fetches the list of sender numbers from the voice service.
        GetSendPhoneResult getsendphonelist = new GetSendPhoneResult();
        String url = "http://"+MainApp.mDEFAULT_VOICE_ADDRESS+"/wst/tmpInterface/getSMSNumber.php";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            getsendphonelist.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // Result 0 is set before parsing. A missing or malformed sendphone array changes
                // it to 1, not 3 as in the other calls.
                getsendphonelist.setResult(0);
                JSONArray array=json.getJSONArray("sendphone");
                // Each array element is passed in order to setSendphone.
                for(int i=0;i<array.length();i++){
                    getsendphonelist.setSendphone(array.getString(i));
                }
            } catch (JSONException e) {
                getsendphonelist.setResult(1);
                e.printStackTrace();
            }
        }
        return getsendphonelist;
    }

    /**
     * @param userName      输入的用户名
     * @param password      登录密码
     * @param deviceToken   推送令牌
     */
    public TerminalLoginToken loginForMobile(String userName, String password, String deviceToken) {
        // A second login path. It always goes to the root address, ignores nextLoginServer and
        // does not call UMS. It stores the GUID and the PNS and UMS addresses in AppConfig, and
        // only the CSM address in ServerConfigure.
        TerminalLoginToken retMsg = new TerminalLoginToken();
        Log.d(TAG, "enter loginForMobile");
        String urlFormat = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/loginForMobile?userId=%s&password=%s&deviceToken=%s";
        String url = String.format(urlFormat, userName, password, deviceToken);
        ELog.i(TAG, " url= " + url.replace("&password=" + password, "&password=***"));
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject != null) {
            try {
                if (jsonObject.getBoolean("result")) {
                    retMsg.setResult(0);
                    // The CSM address is stored before the other required keys are read. If one of
                    // them is missing, the result becomes 3 but ServerConfigure keeps the new CSM
                    // address.
                    ServerConfigure.getInstance().setCSMAddress(jsonObject.getString("CSMServer"));
                    String pnsServer = jsonObject.getString("PNSServer");
                    String umsServer = jsonObject.getString("UMSServer");
                    String userGUID = jsonObject.getString("userGUID");
                    // The GUID goes both into the returned token and into AppConfig below. name
                    // and imageUrl are read through JsonAnalyzer.
                    retMsg.setGUID(JsonAnalyzer.getInstance().getJsonString(jsonObject, "userGUID"));
                    retMsg.setName(JsonAnalyzer.getInstance().getJsonString(jsonObject, "name"));
                    retMsg.setImageUrl(JsonAnalyzer.getInstance().getJsonString(jsonObject, "imageUrl"));

                    AppConfig.getInstance(null).setUserGUID(userGUID);
                    AppConfig.getInstance(null).setPnsAddress(pnsServer);
                    AppConfig.getInstance(null).setUmsAddress(umsServer);
                    ELog.i(TAG, " loginForMobile success");
                } else {
                    // A server-side failure is result 5, carrying the server's errorMessage for
                    // display.
                    retMsg.setResult(5);
                    retMsg.setErrorMessage(JsonAnalyzer.getInstance().getJsonString(jsonObject, "errorMessage"));
                    ELog.e(TAG, " loginForMobile fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "loginForMobile JSON format error" + e);
                retMsg.setResult(3);
            }
        } else {
            retMsg.setResult(2);
            ELog.e(TAG, " loginForMobile fail");
        }
        return retMsg;
    }

    /**
     * 上报流水号码以及第三方登录名和密码。
     * @param token                 流水号码
     * @param loginName             第三方登录名
     * @param password              第三方登录密码
     */
    public BaseResult notifyTerminalThirdPartLogin(String token, String loginName, String password) {
        // Reports a login token together with third-party credentials to the root server. Every
        // failure path fills errorMessage, so callers can show a reason for codes 1, 2 and 3.
        BaseResult resObj = new BaseResult();
        // String.format inserts the values as given, without encode.
        String url = String.format(ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/notifyTerminalThirdPartLogin?token=%s&loginName=%s&password=%s",
                token, loginName, password);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            resObj.setResult(2);
            resObj.setErrorMessage("和服务端通讯失败");
            ELog.e(TAG, "getMainBindedDMSAccount fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                if (result) {
                    resObj.setResult(0);
                } else {
                    resObj.setResult(1);
                    // On failure the server must supply errorMessage; if it is absent, getString
                    // throws and the catch block reports code 3 instead.
                    resObj.setErrorMessage(json.getString("errorMessage"));
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                resObj.setResult(3);
                resObj.setErrorMessage("JSON format error" + e.getMessage());
            }
        }
        return resObj;
    }
}
