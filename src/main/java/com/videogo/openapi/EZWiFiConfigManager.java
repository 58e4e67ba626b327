/*
 * Static wrapper over the Wi-Fi configuration SDK. initEZWiFiConfigManager stores the instance
 * from EZWiFiConfig.getInstance in one static field, and every other method first checks that
 * field. Without it, a method logs a hint and returns false, -2 or nothing. With it, the call is
 * forwarded unchanged and its result returned. Smart config, sound wave, SADP search, Bonjour and
 * AP configuration each have a start and a stop call.
 */
package com.videogo.openapi;

import android.content.Context;
import android.util.Log;

import com.oblatix.opensdk.wificonfig.APWifiConfig;
import com.oblatix.opensdk.wificonfig.EZWiFiConfig;
import com.oblatix.opensdk.wificonfig.EZWiFiConfigApi;

/**
 * 一键添加部分
 */
public class EZWiFiConfigManager {
    private static final String TAG = "EZWiFiConfigManager";
    /**
     * Shared by all methods; it is null until initEZWiFiConfigManager runs and is replaced on each
     * later call.
     */
    private static EZWiFiConfigApi mEZWiFiConfigApi;

    /**
     * 初始化一键添加
     */
    public static void initEZWiFiConfigManager(Context context) {
        // Must run before any other method, or they all return early.
        mEZWiFiConfigApi = EZWiFiConfig.getInstance(context);
    }

    /**
     * 设置参数
     *
     * @return 未初始化时返回false
     */
    public static boolean setParams(String packageName, String key, String value) {
        // false here means not initialised, but a false from the SDK looks the same to the caller.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return false;
        }
        return mEZWiFiConfigApi.setParams(packageName, key, value);
    }

    /**
     * 开始一键添加功能
     *
     * @return -2表示-》未初始化SDK，否则为SDK的返回值
     */
    public static int startSmartConfig() {
        // Without init this returns -2; otherwise it returns whatever the SDK's startSmartConfig
        // returns.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return -2;
        }
        return mEZWiFiConfigApi.startSmartConfig();
    }

    /**
     * 停止一键添加功能
     *
     * @return -2表示-》未初始化SDK，否则为SDK的返回值
     */
    public static int stopSmartConfig() {
        // Same -2 convention as startSmartConfig.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return -2;
        }
        return mEZWiFiConfigApi.stopSmartConfig();
    }

    /**
     * 开始一键添加视频的声波功能
     */
    public static void startSoundWaveConfig() {
        // Void methods give no sign of a missing init other than the log line.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.startSoundWaveConfig();
    }

    /**
     * 停止一键添加视频的声波功能
     */
    public static void stopSoundWaveConfig() {
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.stopSoundWaveConfig();
    }

    /**
     * 开始进行SADP的局域网搜索功能
     * @param sadpDeviceFoundListener 监听器
     */
    public static boolean startSADPSearchResult(
            EZWiFiConfigApi.SadpDeviceFoundListener sadpDeviceFoundListener) {
        // The listener reaches the SDK only after init; before that it is never registered.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return false;
        }
        return mEZWiFiConfigApi.startSADPSearchResult(sadpDeviceFoundListener);
    }

    /**
     * 开始进行AP热点查找功能
     */
    public static boolean startAPConfigSearchResult(APWifiConfig.APConfigCallback callback) {
        // Same false convention as setParams; the callback is not stored here.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return false;
        }
        return mEZWiFiConfigApi.startAPConfigSearchResult(callback);
    }

    /**
     * 停止SADP搜索
     */
    public static boolean stopSADPSearch() {
        // Stops the search started by startSADPSearchResult.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return false;
        }
        return mEZWiFiConfigApi.stopSADPSearch();
    }

    /**
     * 开始进行Bonjour搜索功能
     * @param bonjourListener 监听器
     */
    public static void startBonjourResult(EZWiFiConfigApi.BanjourDeviceFoundListener bonjourListener) {
        // Returns nothing, so a missing init shows only in the log.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.startBonjourResult(bonjourListener);
    }

    /**
     * 停止进行Bonjour搜索功能
     */
    public static void stopBonjour() {
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.stopBonjour();
    }

    /**
     * 开始AP配网
     */
    public static void startAPConfig(Context context, String sSid) {
        // Passes context and SSID only; the five-argument overload also sends password, serial and
        // the like flag.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.startAPConfig(context, sSid);
    }

    /**
     * 开始AP配网
     */
    public static void startAPConfig(Context context, String sSid, String password,
                                     String serial, boolean like) {
        // All arguments go to the SDK unchanged, with no null checks here.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.startAPConfig(context, sSid, password, serial, like);
    }

    /**
     * 停止进行AP热点查找功能
     */
    public static void stopAPConfig() {
        // Stops AP configuration, and like the other void methods it does nothing before init.
        if (mEZWiFiConfigApi == null) {
            Log.d(TAG, "need initEZWiFiConfigManager");
            return;
        }
        mEZWiFiConfigApi.stopAPConfig();
    }
}
