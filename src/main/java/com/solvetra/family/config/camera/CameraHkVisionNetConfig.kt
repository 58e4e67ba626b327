/*
 * Adapts EZWiFiConfigManager AP configuration to ICameraNetConfig as a process-wide singleton. The
 * manager is initialised when the singleton is built, setParams forwards the device serial, SSID
 * and password to it, and the AP start and stop calls forward directly. The sound-wave methods do
 * nothing.
 */
package com.solvetra.family.config.camera

import android.content.Context
import com.solvetra.family.config.camera.base.ICameraNetConfig
import com.videogo.openapi.EZWiFiConfigManager

class CameraHkVisionNetConfig private constructor(private val mContext: Context):ICameraNetConfig{
    /**
     * Runs only when the singleton is constructed, so the manager is initialised with the first
     * caller's Context before any other call here.
     */
    init {
        EZWiFiConfigManager.initEZWiFiConfigManager(mContext)
    }
    /**
     * The verify code and the camera's Wi-Fi name and code are passed straight through, together
     * with a fixed true flag.
     */
    override fun startApConfig(verifyCode:String, cameraWifiName: String, cameraWifiCode: String) {
        EZWiFiConfigManager.startAPConfig(
                mContext,
                verifyCode,
                cameraWifiName,
                cameraWifiCode,
                true
        )
    }

    override fun stopApConfig() {
        EZWiFiConfigManager.stopAPConfig()
    }

    override fun startSoundWaveConfig() {
    }

    override fun stopSoundWaveConfig() {
    }

    override fun setParams(deviceSerial: String, ssid: String, password: String) {
        EZWiFiConfigManager.setParams(deviceSerial, ssid, password)
    }

    companion object {
        @Volatile
        private var instance: CameraHkVisionNetConfig? = null
        fun getInstance(): CameraHkVisionNetConfig? {
            return instance
        }

        fun setInstance(instance: CameraHkVisionNetConfig?) {
            CameraHkVisionNetConfig.instance = instance
        }

        /**
         * Uses the same double-checked creation as the other configs. After setInstance(null), the
         * next call builds a new instance and initialises the manager again.
         */
        fun getInstance(mContext: Context): CameraHkVisionNetConfig {
            if (getInstance() == null) {
                synchronized(CameraHkVisionNetConfig::class) {
                    if (getInstance() == null) {
                        setInstance(CameraHkVisionNetConfig(mContext))
                    }
                }
            }
            return getInstance()!!
        }
    }
}
