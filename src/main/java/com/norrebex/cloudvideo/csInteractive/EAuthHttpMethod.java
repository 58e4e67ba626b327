/*
 * Signs HTTP GET and multipart POST requests with userId, a Unix-seconds timestamp tm and authCode
 * = MD5 of "userName#tm#key", then sends them through EHttpMethod. A per-host clock offset kept in
 * csTimeDiffMap is added to the local time before signing. When a response contains authTmInvalid,
 * the offset is replaced by the server's timeDiff and the request is re-signed and sent once more.
 * The public wrappers clear a thread-local retry flag first, so each call gets at most one retry.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.util.Pair;

import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;
import com.norrebex.util.MD5Utils;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EAuthHttpMethod {
    private static EAuthHttpMethod instance = new EAuthHttpMethod();

    private String TAG = "EAuthHttpMethod";
    /**
     * Seconds to add to the local clock per host, shared by all threads; every read and write
     * synchronizes on the map itself.
     */
    private HashMap<String, Integer> csTimeDiffMap = new HashMap<String, Integer>();
    /**
     * Non-null on a thread once a retry has happened; the public wrappers remove it before each
     * call.
     */
    ThreadLocal<Boolean> tmInvalidRetried = new ThreadLocal<Boolean>();

    private EAuthHttpMethod() {

    }

    public static EAuthHttpMethod getInstance() {
        return instance;
    }

    /**
     * For user "alice", tm 4970 and key "k", the string hashed is "alice#4970#k".
     */
    private String generateAuthCode(String userName, long tm, String key) {
        String str = userName + "#" + tm + "#" + key;
        String md5Str = MD5Utils.stringToMD5(str);
        return md5Str;
    }

    public JSONObject httpGetAndReturnJSONObject(String httpPath, String userName, String key) {
        // Without this reset, a flag left set by an earlier successful retry on this thread would
        // make the first authTmInvalid return null instead of retrying.
        tmInvalidRetried.remove();
        return _httpGetAndReturnJSONObject(httpPath, userName, key);
    }

    //authCode = MD5(userName#timestamp#key)
    private JSONObject _httpGetAndReturnJSONObject(String httpPath, String userName, String key) {

        URI uri = null;
        try {
            uri = URI.create(httpPath);
        } catch (Exception e) {
            ELog.e(TAG, "parse baseUrl failed " + httpPath);
            return null;
        }
        if (uri == null) {
            ELog.e(TAG, "baseUrl error " + httpPath);
            return null;
        }

        // For a path with no host this is null; HashMap accepts a null key, so all such paths
        // share one offset.
        String host = uri.getHost();
        int timeDiff = 0;
        synchronized (csTimeDiffMap) {
            if (csTimeDiffMap.containsKey(host)) {
                timeDiff = csTimeDiffMap.get(host);
            }
        }

        // With a local time of 5000 s and a stored offset of -30, tm is 4970.
        long tm = new Date().getTime() / 1000 + timeDiff;
        String authCode = generateAuthCode(userName, tm, key);

        String requestPath = httpPath;
        if (requestPath.contains("?")) {
            requestPath += "&";
        } else {
            requestPath += "?";
        }
        requestPath = requestPath + "userId=" + userName + "&tm=" + tm + "&authCode=" + authCode;
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(requestPath);
        if (jsonObject != null && jsonObject.has("authTmInvalid")) {
            {
                //已经重试过一次
                if (tmInvalidRetried.get() != null) {
                    ELog.w(TAG, "authTmInvalid and retry still failed " + httpPath);
                    return null;
                }

                //更新时间差
                if (jsonObject.has("timeDiff")) {
                    synchronized (csTimeDiffMap) {
                        try {
                            int newTimeDiff = jsonObject.getInt("timeDiff");
                            ELog.i(TAG, "update time diff for server " + host + " to " + newTimeDiff);
                            csTimeDiffMap.put(host, newTimeDiff);
                        } catch (JSONException e) {

                        }
                    }
                }

                // Set before recursing so that the nested call sees it and stops after one retry.
                tmInvalidRetried.set(true);
                return _httpGetAndReturnJSONObject(httpPath, userName, key);
            }
        } else {
            return jsonObject;
        }
    }

    public JSONObject httpMultipartPostAndReturnJSONObject(String httpPath, Map<String, String> m, Map<String, Pair<String, byte[]>> contents, String userName, String key) {
        tmInvalidRetried.remove();
        return _httpMultipartPostAndReturnJSONObject(httpPath, m, contents, userName, key);
    }

    /**
     * Calling this directly skips the flag reset, so a flag still set on this thread allows no
     * retry.
     */
    public JSONObject _httpMultipartPostAndReturnJSONObject(String httpPath, Map<String, String> m, Map<String, Pair<String, byte[]>> contents, String userName, String key) {
        URI uri = null;
        try {
            uri = URI.create(httpPath);
        } catch (Exception e) {
            ELog.e(TAG, "parse httpPath failed " + httpPath);
            return null;
        }
        if (uri == null) {
            ELog.e(TAG, "httpPath error " + httpPath);
            return null;
        }

        String host = uri.getHost();
        int timeDiff = 0;
        synchronized (csTimeDiffMap) {
            if (csTimeDiffMap.containsKey(host)) {
                timeDiff = csTimeDiffMap.get(host);
            }
        }

        long tm = new Date().getTime() / 1000 + timeDiff;
        String authCode = generateAuthCode(userName, tm, key);

        // Writes the auth fields into the caller's map m; the retry overwrites them with the newly
        // signed values.
        m.put("userId", userName);
        m.put("tm", "" + tm);
        m.put("authCode", authCode);

        JSONObject jsonObject = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(httpPath, m, contents);
        if (jsonObject != null && jsonObject.has("authTmInvalid")) {
            {
                //已经重试过一次
                if (tmInvalidRetried.get() != null) {
                    ELog.w(TAG, "authTmInvalid and retry still failed " + httpPath);
                    return null;
                }

                //更新时间差
                if (jsonObject.has("timeDiff")) {
                    synchronized (csTimeDiffMap) {
                        try {
                            int newTimeDiff = jsonObject.getInt("timeDiff");
                            ELog.i(TAG, "update time diff for server " + host + " to " + newTimeDiff);
                            csTimeDiffMap.put(host, newTimeDiff);
                        } catch (JSONException e) {

                        }
                    }
                }

                tmInvalidRetried.set(true);
                return _httpMultipartPostAndReturnJSONObject(httpPath, m, contents, userName, key);
            }
        } else {
            return jsonObject;
        }
    }
}
