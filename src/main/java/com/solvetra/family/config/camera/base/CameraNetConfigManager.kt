/*
 * Routes camera network-setup calls to one ICameraNetConfig chosen by a device type string.
 * initConfigManager must run first: it stores the type and picks CameraHkVisionNetConfig,
 * CameraNpeNetConfig or CameraGoKeNetConfig. Every later call throws RuntimeException while no
 * implementation is held, and otherwise forwards to it. Both fields live in the companion object,
 * so they are shared process-wide, and each init call overwrites the stored type.
 */
package com.solvetra.family.config.camera.base

import android.content.Context
import com.solvetra.family.config.camera.CameraGoKeNetConfig
import com.solvetra.family.config.camera.CameraHkVisionNetConfig
import com.solvetra.family.config.camera.CameraNpeNetConfig

class CameraNetConfigManager {
    companion object {
        private var type: String? = null  //设备类型
        private var mCameraConfig: ICameraNetConfig? = null


        fun initConfigManager(context: Context, mType: String?) {
            // Null and "" are rejected here, so type is never blank after a successful call.
            if (mType.isNullOrEmpty()) {
                throw RuntimeException("设备类型为空")
            }
            this.type = mType
            // A type not listed below sets type but leaves mCameraConfig unchanged, so it stays
            // null if no earlier call set it, and later calls then throw.
            when (type) {
                "CS-C1HC-1D1WFR-HN", "CS-CTQ6C-3B1WFR-HN" -> {
                    mCameraConfig = CameraHkVisionNetConfig.getInstance(context)
                }
                "npe" -> {
                    mCameraConfig = CameraNpeNetConfig.getInstance(context)
                }
                "goke" -> {
                    mCameraConfig = CameraGoKeNetConfig.getInstance(context)
                }
            }

        }

        /**
         * 配置配网参数
         */
        fun setParams(deviceSerial: String, ssid: String, password: String) {
            if (mCameraConfig == null) {
                throw RuntimeException("请先初始化")
            }
            // Forwards only when the stored type is one of the four known strings; any other type
            // makes this call do nothing, even when an earlier implementation is still held.
            when (type) {
                "CS-C1HC-1D1WFR-HN", "CS-CTQ6C-3B1WFR-HN",
                "npe", "goke" -> mCameraConfig?.setParams(deviceSerial, ssid, password)
            }
        }

        /**
         * 启动ap配网
         */
        fun startNetApConfig(verifyCode: String, cameraWifiName: String, cameraWifiCode: String) {
            if (mCameraConfig == null) {
                throw RuntimeException("请先初始化")
            }
            // Unlike setParams, this and the remaining methods forward without checking the type.
            mCameraConfig?.startApConfig(verifyCode, cameraWifiName, cameraWifiCode)
        }

        /**
         * 停止ap配网
         */
        fun stopNetApConfig() {
            if (mCameraConfig == null) {
                throw RuntimeException("请先初始化")
            }
            mCameraConfig?.stopApConfig()
        }

        /**
         * 启动声波配网
         */
        fun startSoundWaveConfig() {
            if (mCameraConfig == null) {
                throw RuntimeException(" startSoundWaveConfig must initConfigManager")
            }
            mCameraConfig?.startSoundWaveConfig()
        }

        /**
         * 停止声波配网
         */
        fun stopSoundWaveConfig() {
            if (mCameraConfig == null) {
                throw RuntimeException("startSoundWaveConfig must initConfigManager")
            }
            mCameraConfig?.stopSoundWaveConfig()
        }

    }

}
