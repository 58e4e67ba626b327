/*
 * Adapts Npe sound-wave configuration to ICameraNetConfig as a process-wide singleton. setParams
 * stores the Wi-Fi name and password. On first use, startSoundWaveConfig builds a
 * CameraNpeWaveConfig with the stored Context and calls AudioCfg on it once; every start then
 * copies the credentials in and calls start. stopSoundWaveConfig acts only on a config that start
 * has already created.
 */
package com.solvetra.family.config.camera

import android.content.Context
import android.util.Log
import com.solvetra.family.config.camera.base.ICameraNetConfig

/**
 * 描述：Npe相机，支持声波配网
 */

class CameraNpeNetConfig private constructor(private val mContext: Context) :ICameraNetConfig{
    private var wifiName: String? = null
    private var wifiCode: String? = null
    private val TAG = CameraNpeNetConfig::class.java.simpleName
    private var netWaveConfig: CameraNpeWaveConfig? = null
    override fun startSoundWaveConfig() {
        Log.d(TAG, "startSoundWaveConfig: ")
        // AudioCfg runs only together with creation, so later starts reuse the configured object
        // and skip it.
        if (netWaveConfig == null) {
            netWaveConfig = CameraNpeWaveConfig(mContext)
            netWaveConfig!!.AudioCfg()
        }
        // The credentials are copied on every start, so a later setParams affects the next start.
        netWaveConfig!!.wifiSSid = wifiName
        netWaveConfig!!.wifiCode = wifiCode
        netWaveConfig!!.start()

    }

    @Override
    override fun stopSoundWaveConfig() {
        // Unlike the GoKe config, a stop before any start creates nothing and simply returns.
        if (netWaveConfig != null) {
            netWaveConfig!!.stop()
        }
    }

    /**
     * deviceSerial is ignored; only the SSID and password are kept.
     */
    override fun setParams(deviceSerial: String, ssid: String, password: String) {
        wifiName = ssid
        wifiCode = password

    }

    override fun startApConfig(verifyCode:String, cameraWifiName: String, cameraWifiCode: String) {

    }

    override fun stopApConfig() {

    }

    companion object {
        @Volatile
        private var instance: CameraNpeNetConfig? = null
        fun getInstance(): CameraNpeNetConfig? {
            return instance
        }

        fun setInstance(instance: CameraNpeNetConfig?) {
            this.instance = instance
        }

        /**
         * Uses double-checked creation under the class lock; any Context passed after the first is
         * ignored.
         */
        fun getInstance(mContext: Context): CameraNpeNetConfig {
            if (getInstance() == null) {
                synchronized(CameraNpeNetConfig::class) {
                    if (getInstance() == null) {
                        setInstance(CameraNpeNetConfig(mContext))
                    }
                }
            }
            return getInstance()!!
        }
    }

}
