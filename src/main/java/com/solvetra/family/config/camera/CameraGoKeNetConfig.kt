/*
 * Adapts GoKe sound-wave camera configuration to ICameraNetConfig as a process-wide singleton.
 * setParams stores the Wi-Fi name and password. startSoundWaveConfig copies them into a lazily
 * created CameraGoKeWaveConfig and starts playback, and stopSoundWaveConfig stops that same
 * player. The AP methods do nothing.
 */
package com.solvetra.family.config.camera

import android.content.Context
import com.solvetra.family.config.camera.base.ICameraNetConfig

/**
 * 描述：固科相机，支持声波配网
 */

class CameraGoKeNetConfig private constructor(private val mContext: Context) :ICameraNetConfig{

    private var wifiName: String? = null
    private var wifiCode: String? = null
    private val TAG = CameraGoKeNetConfig::class.java.simpleName

    /**
     * The values are copied on each start, so calling setParams again changes what the next start
     * broadcasts.
     */
    override fun startSoundWaveConfig() {


        if (goKeWaveConfig == null) {
            goKeWaveConfig = CameraGoKeWaveConfig()

        }
        goKeWaveConfig!!.wifiSSid = wifiName
        goKeWaveConfig!!.wifiCode = wifiCode
        goKeWaveConfig!!.startWave()


    }

    /**
     * This creates the wave config if it is missing, so stopWave always has a target; a fresh one
     * holds no track and stops nothing.
     */
    override fun stopSoundWaveConfig() {
        if (goKeWaveConfig == null) {
            goKeWaveConfig = CameraGoKeWaveConfig()
        }
        goKeWaveConfig!!.stopWave()

    }

    override fun setParams(deviceSerial: String, ssid: String, password: String) {
        wifiName = ssid
        wifiCode = password

    }


    override fun startApConfig(verifyCode:String, cameraWifiName: String, cameraWifiCode: String) {

    }

    override fun stopApConfig() {

    }

    /**
     * Shared by start and stop and kept for the singleton's lifetime, so stop reaches the track
     * that start made.
     */
    private var goKeWaveConfig: CameraGoKeWaveConfig? = null


    companion object {
        @Volatile
        private var instance: CameraGoKeNetConfig? = null
        fun getInstance(): CameraGoKeNetConfig? {
            return instance
        }

        fun setInstance(instance: CameraGoKeNetConfig?) {
            this.instance = instance
        }

        /**
         * Uses double-checked creation under the class lock, and the volatile field makes a
         * finished instance visible to other threads. Any Context passed on later calls is
         * ignored.
         */
        fun getInstance(mContext: Context): CameraGoKeNetConfig {
            if (getInstance() == null) {
                synchronized(CameraGoKeNetConfig::class) {
                    if (getInstance() == null) {
                        setInstance(CameraGoKeNetConfig(mContext))
                    }
                }
            }
            return getInstance()!!
        }
    }

}
