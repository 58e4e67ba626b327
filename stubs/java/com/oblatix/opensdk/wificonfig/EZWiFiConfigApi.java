// Stand-in for the EZVIZ Wi-Fi configuration SDK's interface.
package com.oblatix.opensdk.wificonfig;

import android.content.Context;

public interface EZWiFiConfigApi {

    interface SadpDeviceFoundListener {
        void onDeviceFound(String deviceSerial, String ip);
    }

    interface BanjourDeviceFoundListener {
        void onDeviceFound(String deviceSerial, String ip);
    }

    boolean setParams(String ssid, String pwd, String deviceList);

    int startSmartConfig();

    int stopSmartConfig();

    void startSoundWaveConfig();

    void stopSoundWaveConfig();

    boolean startSADPSearchResult(SadpDeviceFoundListener listener);

    boolean startAPConfigSearchResult(APWifiConfig.APConfigCallback callback);

    boolean stopSADPSearch();

    void startBonjourResult(BanjourDeviceFoundListener listener);

    void stopBonjour();

    void startAPConfig(Context context, String routerPwd);

    void startAPConfig(Context context, String routerSsid, String routerPwd, String strPhoneIp, boolean bIs5GPhoneWifi);

    void stopAPConfig();
}
