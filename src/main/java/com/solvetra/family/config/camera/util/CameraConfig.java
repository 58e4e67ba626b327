/*
 * Builds two static lookup tables once, when the class loads, from the two-dimensional string
 * array BuildConfig.CAMERA_TYPES. Row 0 of that array lists model keys, and each later row lists
 * the network setup methods of one model. One table maps a model key to its setup methods. The
 * other maps each of the four recognised model keys to a display name. The public methods read
 * these tables, or split a whitespace-separated device info string into tokens to pull out a model
 * key, the second token or the third token.
 */
package com.solvetra.family.config.camera.util;

import android.util.Log;

import com.solvetra.family.config.BuildConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 摄像头配置参数类
 */
public class CameraConfig {

    /**
     * Regex for one or more whitespace characters, so a run of spaces or tabs counts as one
     * separator; a string with leading whitespace still yields an empty first token, which changes
     * the token count.
     */
    static final String splitRule = "\\s+";
    private static String TAG = "CameraConfig";
    public static final String CAMERA_TYPE_HK_YT = "CS-CTQ6C-3B1WFR-HN";
    public static final String CAMERA_TYPE_HK_KP = "CS-C1HC-1D1WFR-HN";
    public static final String CAMERA_TYPE_NPE = "npe";
    public static final String CAMERA_TYPE_GOKE = "goke";

    public static final String NET_CONFIG_TYPE_AP = "ap";
    public static final String NET_CONFIG_TYPE_WAVE = "wave";
    public static final String NET_CONFIG_TYPE_QR = "qr";

    public static final String RETROFIT_UTIL_HTTP_CSM_ADDRESS = "203.0.113.10:1202";
    public static final String RETROFIT_UTIL_HTTP_CSM = "csm_v3";

    /**
     * Model key to its list of setup method strings, filled only by the static block below.
     */
    private static Map<String, List<String>> cameraTypeMap = new HashMap<String, List<String>>();
    /**
     * Model key to display name; only keys equal to one of the four model constants get an entry,
     * so a model listed in the build config but not among them has setup methods yet no display
     * name.
     */
    private static Map<String, String> cameraTypeName = new HashMap<String, String>();

    private static String[][] CAMERA_CONFIG_TYPES = BuildConfig.CAMERA_TYPES;

    // 第 0 行是摄像头型号，第 i 行是第 i - 1 个型号支持的配网方式
    static {
        // For a config of {{"a","b"},{"ap","qr"},{"wave"}}, the first loop maps "a" to [ap, qr]
        // and "b" to [wave]; row 0 needs at least as many entries as there are later rows, since
        // row i reads model i - 1.
        if (CAMERA_CONFIG_TYPES != null) {
            for (int i = 1; i < CAMERA_CONFIG_TYPES.length; i++) {
                String[] mNetConfigType = CAMERA_CONFIG_TYPES[i];
                // Arrays.asList gives a fixed-size list backed by the row array, so callers of
                // getNetConfigType cannot add or remove setup methods through it.
                cameraTypeMap.put(CAMERA_CONFIG_TYPES[0][i - 1], Arrays.asList(mNetConfigType));
            }
            if (CAMERA_CONFIG_TYPES[0] != null) {
                for (int i = 0; i < CAMERA_CONFIG_TYPES[0].length; i++) {
                    if (CAMERA_TYPE_HK_YT.equals(CAMERA_CONFIG_TYPES[0][i])) {
                        cameraTypeName.put(CAMERA_CONFIG_TYPES[0][i], "海康云台机");
                    } else if (CAMERA_TYPE_HK_KP.equals(CAMERA_CONFIG_TYPES[0][i])) {
                        cameraTypeName.put(CAMERA_CONFIG_TYPES[0][i], "海康卡片机");
                    } else if (CAMERA_TYPE_NPE.equals(CAMERA_CONFIG_TYPES[0][i])) {
                        cameraTypeName.put(CAMERA_CONFIG_TYPES[0][i], "飞斯贝尔");
                    } else if (CAMERA_TYPE_GOKE.equals(CAMERA_CONFIG_TYPES[0][i])) {
                        cameraTypeName.put(CAMERA_CONFIG_TYPES[0][i], "国科");
                    }
                }
            }
        }
    }

    /**
     * Copies the display names into a String array in HashMap iteration order, not in row 0 order,
     * so a position in this array is not a position in the config.
     */
    public static String[] getCameraTypeNames() {
        Object[] objects = cameraTypeName.values().toArray();
        String[] names = new String[objects.length];
        for (int i = 0; i < names.length; i++) {
            Log.d(TAG, "getCameraTypeNames: ");
            names[i] = (String) objects[i];
        }
        return names;
    }


    /**
     * Reverse lookup that scans the name entries and returns the key of the first one whose
     * display name equals name; it returns "" when nothing matches, including when name is null.
     */
    public static String getCameraTypeKey(String name) {

        Set set = cameraTypeName.entrySet();
        Map.Entry entry = null;
        Iterator ie = set.iterator();
        while (ie.hasNext()) {
            entry = (Map.Entry) ie.next();
            if (entry.getValue().equals(name)) {
                return (String) entry.getKey();
            }
        }
        return "";
    }


    /**
     * 根据不同的摄像头名获取对应的摄像头网络配置方式，如 Ap、Wav
     */
    public static List<String> getNetConfigType(String cameraName) {
        // The argument is a model key from row 0, not a display name; getCameraTypeKey turns a
        // display name into that key.
        List<String> strings = cameraTypeMap.get(cameraName);
        for (int i = 0; i < strings.size(); i++) {
            System.out.println(strings.get(i));
        }
        return strings;
    }

    /**
     * 获取摄像头的型号，国科机、海康等
     */
    public static String getDeviceType(String deviceInfo) {
        String cameraType = "";
        String[] mData = deviceInfo.split(splitRule);
        // Decides by token count: 5 or 1 tokens return the literal "npe" without consulting the
        // config, any count other than 4 returns "", and only a 4-token string goes on to the
        // config match.
        if (mData != null && (mData.length == 5 || mData.length == 1)) {
            return "npe";
        }
        if (mData == null || mData.length != 4) {
            return "";
        }
        for (int i = 0; i < mData.length; i++) {
            Log.d(TAG, "getDeviceType: " + mData[i]);
        }

        String keyType = null;
        if (mData != null && mData.length != 0) {
            keyType = mData[mData.length - 1];
        }

        String[] all = CAMERA_CONFIG_TYPES[0];
        if (all == null || all.length == 0) {
            return cameraType;
        }
        // The last of the 4 tokens is returned only if it appears in row 0; for example, "A B C
        // goke" gives "goke" when row 0 contains "goke", and "" otherwise.
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(keyType)) {
                return all[i];
            }
        }
        return cameraType;
    }

    /**
     * 获取摄像头默认的码
     */
    public static String getDeviceDefaultCode(String deviceInfo) {
        String[] mData = deviceInfo.split(splitRule);
        String result = "";
        // Only a 4-token string yields a value, taken from index 2 (the third token), so "A B C D"
        // gives "C"; any other count gives "".
        if (mData != null && mData.length == 4) {
            result = mData[2];
        }
        Log.d(TAG, "getDeviceDefaultCode: " + result);
        return result;
    }

    /**
     * 获取摄像头SN
     */
    public static String getDeviceSn(String deviceInfo) {
        String[] mData = deviceInfo.split(splitRule);
        String result = "";
        // Same 4-token rule as the default code, but it takes index 1, so "A B C D" gives "B".
        if (mData != null && mData.length == 4) {
            result = mData[1];
        }
        return result;
    }
}
