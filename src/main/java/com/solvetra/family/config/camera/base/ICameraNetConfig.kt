/*
 * Contract for each camera setup implementation: take the device serial and Wi-Fi credentials,
 * then start or stop AP-mode or sound-wave network setup.
 */
package com.solvetra.family.config.camera.base

interface ICameraNetConfig {


    //配置配网信息
    fun setParams(deviceSerial: String, ssid: String, password: String)

    //启动ap配网
    fun startApConfig(verifyCode: String, cameraWifiName: String, cameraWifiCode: String)

    //停止ap配网
    fun stopApConfig()

    //启动声波配网
    fun startSoundWaveConfig()

    //停止声波配网
    fun stopSoundWaveConfig()
}
