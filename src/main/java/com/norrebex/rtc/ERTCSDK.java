/*
 * Creates the SDK singleton and, in one synchronized pass, initializes the cookie manager, server
 * configuration, core, media, command and event monitor in that order. The two init overloads
 * differ only in how ServerConfig is set up: user ID and password, or app ID, key and agent IP.
 * getInstance here, and on ERTCMedia and ERTCEventMonitor, returns null until one init has run.
 */
package com.norrebex.rtc;

import android.content.Context;
import android.util.Log;

import com.norrebex.rtc.csInteractive.ServerConfig;
import com.norrebex.util.http.ECookieManager;

/**
 * 视频通话
 * <p>可进行视频通话、会议通话等视讯业务操作。
 *
 */
public final class ERTCSDK {
    private static ERTCSDK instance;
    private final String TAG = "ertcSDK";
    private Context context;
    private String applicationId;

    private ERTCSDK() {
        Log.i(TAG, "ertc SDK. Build time 2021-03-23 15:55, SVN version: 1891");
    }

    /**
     * 初始化工作，必须首先被调用
     */
    public static void init(Context context, String userId, String password) {
        // The null check makes only the first init call do any work; a later call with other
        // credentials changes nothing.
        synchronized (ERTCSDK.class) {
            if (instance == null) {
                instance = new ERTCSDK();
                instance.context = context;
                ECookieManager.init(context);
                ServerConfig.init(context, userId, password);
                ERTCCore.init(context);
                ERTCMedia.init(context);
                ERTCCommand.init(context);
                ERTCEventMonitor.init(context);
            }
        }
    }

    /**
     * Same as the three-argument init, but signs with the app ID and app key and takes the agent IP
     * as the root CPNS address. Only whichever init runs first takes effect.
     */
    public static void init(Context context, String userId, String password, String agentIp, String appId, String appKey) {
        synchronized (ERTCSDK.class) {
            if (instance == null) {
                instance = new ERTCSDK();
                instance.context = context;
                ECookieManager.init(context);
                ServerConfig.init(context, appId, appKey, agentIp, null, null);
                ERTCCore.init(context);
                ERTCMedia.init(context);
                ERTCCommand.init(context);
                ERTCEventMonitor.init(context);
            }
        }
    }

    /**
     * Neither init sets applicationId, so it stays null until setApplicationId is called.
     */
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * 取得云视讯SDK操作的单例
     */
    public static ERTCSDK getInstance() {
        return instance;
    }
}
