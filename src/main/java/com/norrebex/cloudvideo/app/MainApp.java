/*
 * Sets the application up at start. onCreate records the instance behind the static getters and
 * fills every default service address and the download address from one string resource. It then
 * initialises the cookie manager, toasts, AppConfig and the RTC SDK, and registers a video call
 * listener. The public static fields are shared by the whole process and keep their initial values
 * until onCreate has run; the getters return null before then.
 */
package com.norrebex.cloudvideo.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrebex.cloudvideo.common.activity.utils.NetConnectPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.wasu.R;
import com.norrebex.rtc.ERTCEventMonitor;
import com.norrebex.rtc.ERTCSDK;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.util.ECookieManager;
import com.solvetra.family.config.camera.util.ToastUtils;

public class MainApp extends Application {

    /**
     * onCreate replaces this with the real package name; CallTVMainActivity sets it as the package
     * of its call intent.
     */
    public static String mPackageNanme = "com.norrebex.cloudvideo.wasu";

    public static String mDEFAULT_PNS_ADDRESS;
    public static String mDEFAULT_UMS_ADDRESS;
    public static String mDEFAULT_DMS_ADDRESS;
    public static String mDEFAULT_AUMS_ADDRESS;
    public static String mDEFAULT_AUMSI_ADDRESS;
    public static String mDEFAULT_VOICE_ADDRESS;
    public static String mDEFAULT_H5URL_ADDRESS = "file:///android_asset/www/index.html?";
    public static String mDownloadAppUrl;

    public static String FIR_APP_ID = "";
    public static String FIR_APP_TOKEN = "";

    public static String TemporaryGUID;
    public static boolean isXGPushClient = false;
    public static boolean isAPPClient = false;
    public static boolean isGetNotification = false;
    public static int userType;

    private static MainApp instance;
    private NetConnectPopupWindow netConnectPopupWindow;

    public static Context getContext() {
        return instance;
    }

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initialisation below, so getContext and getInstance already return this
        // application while it runs.
        instance = this;
        mPackageNanme = getPackageName();
        // One resource value serves as the address of every service and of AppConfig.apacheServer.
        String address = getString(R.string.default_server_address);
        mDEFAULT_PNS_ADDRESS = address;
        mDEFAULT_UMS_ADDRESS = address;
        mDEFAULT_DMS_ADDRESS = address;
        mDEFAULT_AUMS_ADDRESS = address;
        mDEFAULT_AUMSI_ADDRESS = address;
        mDEFAULT_VOICE_ADDRESS = address;
        mDownloadAppUrl = "http://" + address + "/download";
        AppConfig.apacheServer = address;

        ECookieManager.init(this);
        ToastUtils.init(this);
        AppConfig.getInstance(this);
        ERTCSDK.init(this, "", "");
        // Only a new invite does anything: BuildUtils shows it with this application as context.
        // Cancel, stop, state updates and answers on other devices are ignored.
        ERTCEventMonitor.getInstance().setVideoCallEventListener(new ERTCEventMonitor.VideoCallEventListener() {
            @Override
            public void onNewInvite(String userName, String videoCallSerialNumber, GetNotificationResult.VideoCallStatus status) {
                BuildUtils.showOnNewInvite(MainApp.this, userName, videoCallSerialNumber, status);
            }

            @Override
            public void onInviteCancel(String callId) {
            }

            @Override
            public void onStop(String callId, GetNotificationResult.VideoCallStatus status) {
            }

            @Override
            public void onVideoCallStateUpdate(GetNotificationResult.VideoCallStatus status) {
            }

            @Override
            public void onOtherAccept(String callId) {
            }

            @Override
            public void onOtherReject(String callId) {
            }

            @Override
            public void onOtherSTBAccept() {
            }
        });
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only with an active network that is connected; no active network gives false.
        return info != null && info.isConnected();
    }

    public void hideNetConnectPopupWindow() {
        if (netConnectPopupWindow != null && netConnectPopupWindow.isShowing()) {
            netConnectPopupWindow.dismiss();
        }
        // The reference is cleared whether or not the window was showing.
        netConnectPopupWindow = null;
    }
}
