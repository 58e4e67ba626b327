// Stand-in for the EZVIZ Wi-Fi configuration SDK's AP-mode configuration: no device here, so it walks through the stages and reports each to the callback.
package com.oblatix.opensdk.wificonfig;

import android.os.Handler;
import android.os.Looper;

public class APWifiConfig {

    public interface APConfigCallback {
        void onStatus(EZWifiConfigStatus status);
    }

    private static final long STAGE_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private APConfigCallback callback;

    public void setCallback(APConfigCallback callback) {
        this.callback = callback;
    }

    /** Reports DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED and DEVICE_PLATFORM_REGISTED, one a second. */
    public void start() {
        stop();
        EZWifiConfigStatus[] stages = {EZWifiConfigStatus.DEVICE_WIFI_CONNECTING,
                EZWifiConfigStatus.DEVICE_WIFI_CONNECTED, EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED};
        for (int i = 0; i < stages.length; i++) {
            final EZWifiConfigStatus stage = stages[i];
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStatus(stage);
                    }
                }
            }, STAGE_DELAY_MS * (i + 1));
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
