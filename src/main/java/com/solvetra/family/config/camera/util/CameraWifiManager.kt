package com.solvetra.family.config.camera.util

import android.content.Context
import android.net.wifi.WifiManager

object CameraWifiManager {

    /**
     * The SSID of the Wi-Fi the phone is connected to, without the quotes Android adds; empty when
     * not connected.
     */
    @JvmStatic
    fun getWifiName(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = wifiManager.connectionInfo?.ssid
        // Android reports <unknown ssid> when the name is not available.
        if (ssid == null || ssid == WifiManager.UNKNOWN_SSID) {
            return ""
        }
        // For example, HomeNet in quotes gives HomeNet; an unquoted SSID is returned unchanged.
        return ssid.removeSurrounding("\"")
    }
}
