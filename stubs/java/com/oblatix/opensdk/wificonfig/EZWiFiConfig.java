// Stand-in for the EZVIZ Wi-Fi configuration SDK's entry point: keeps the parameters and listeners, reports AP configuration through APWifiConfig; no LAN devices are found.
package com.oblatix.opensdk.wificonfig;

import android.content.Context;
import android.util.Log;

public class EZWiFiConfig implements EZWiFiConfigApi {

    private static final String TAG = "EZWiFiConfig";

    private static EZWiFiConfig instance;

    private final APWifiConfig apWifiConfig = new APWifiConfig();
    private String ssid;
    private String pwd;
    private String deviceList;
    private SadpDeviceFoundListener sadpListener;
    private BanjourDeviceFoundListener bonjourListener;

    public static synchronized EZWiFiConfigApi getInstance(Context context) {
        if (instance == null) {
            instance = new EZWiFiConfig();
        }
        return instance;
    }

    @Override
    public boolean setParams(String ssid, String pwd, String deviceList) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.deviceList = deviceList;
        return true;
    }

    @Override
    public int startSmartConfig() {
        Log.i(TAG, "smart config for " + ssid + ", devices " + deviceList);
        return 0;
    }

    @Override
    public int stopSmartConfig() {
        return 0;
    }

    @Override
    public void startSoundWaveConfig() {
        Log.i(TAG, "sound wave config for " + ssid);
    }

    @Override
    public void stopSoundWaveConfig() {
    }

    @Override
    public boolean startSADPSearchResult(SadpDeviceFoundListener listener) {
        sadpListener = listener;
        return true;
    }

    @Override
    public boolean startAPConfigSearchResult(APWifiConfig.APConfigCallback callback) {
        apWifiConfig.setCallback(callback);
        return true;
    }

    @Override
    public boolean stopSADPSearch() {
        sadpListener = null;
        return true;
    }

    @Override
    public void startBonjourResult(BanjourDeviceFoundListener listener) {
        bonjourListener = listener;
    }

    @Override
    public void stopBonjour() {
        bonjourListener = null;
    }

    @Override
    public void startAPConfig(Context context, String routerPwd) {
        this.pwd = routerPwd;
        apWifiConfig.start();
    }

    @Override
    public void startAPConfig(Context context, String routerSsid, String routerPwd, String strPhoneIp, boolean bIs5GPhoneWifi) {
        this.ssid = routerSsid;
        this.pwd = routerPwd;
        apWifiConfig.start();
    }

    @Override
    public void stopAPConfig() {
        apWifiConfig.stop();
    }
}
