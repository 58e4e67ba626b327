/*
 * A test screen that turns button presses into camera actions. Some buttons open configuration
 * activities. Others send commands through CameraHelpUtil, always using the fixed ip, project and
 * guid fields, and two drive sound-wave network configuration through the CameraGoKeNetConfig
 * singleton. Command results come back through callback objects whose success and failure methods
 * log and show a short toast. Sound-wave start and stop must both go through that same singleton
 * so that stop reaches the player that start created.
 */
package com.solvetra.family.config

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.solvetra.family.config.camera.CameraGoKeNetConfig
import com.solvetra.family.config.camera.activity.CameraChoseActivity
import com.solvetra.family.config.camera.activity.GoKeNetConfigActivity
import com.solvetra.family.config.camera.activity.NpeNetConfigActivity
import com.solvetra.family.config.camera.callback.ICameraUpdateState
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate
import com.solvetra.family.config.camera.util.CameraHelpUtil
import com.solvetra.family.config.camera.util.ToastUtils

class MainActivity : AppCompatActivity() {
    /**
     * Host and port, project and guid are passed unchanged to every CameraHelpUtil call on
     * this screen; changing one changes which camera all commands target.
     */
    private val ip = "203.0.113.10:1202"
    private val project = "csm_v3"
    private val guid = "34020000001340000050"


    /**
     * Only inflates the layout and sets no listeners here; all behaviour lives in ts, which
     * receives the clicked View and branches on its id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
    /**
     * 监听事件
     */
    fun ts(view: View) {
        // Branches are tested in order and the first matching id wins; an id that matches none
        // does nothing. Both button and button2 open CameraChoseActivity.
        when {
            view.id == R.id.button -> {//选择相机
                val intent = Intent(
                    this@MainActivity,
                    CameraChoseActivity()::class.java
                )
                startActivity(intent)
            }
            view.id == R.id.button1 -> {//配网
                val intent = Intent(
                    this@MainActivity,
                    NpeNetConfigActivity()::class.java
                )
                startActivity(intent)
            }
            view.id == R.id.button2 -> {//配网
                val intent = Intent(
                    this@MainActivity,
                    CameraChoseActivity()::class.java
                )
                startActivity(intent)
            }
            view.id == R.id.button3 -> {//相机软件升级
                // The upgrade result arrives through IVersionCameraUpdate; on failure the message
                // handed to the callback is shown unchanged.
                CameraHelpUtil.updateCameraSoft(ip, project, guid, object :
                    IVersionCameraUpdate {
                    override fun onSuccessVersionUpdate() {
                        Log.d("MainActivity", "onSuccessVersionUpdate: ")
                        ToastUtils.showShort("onSuccessVersionUpdate")
                    }

                    override fun onFailVersionUpdate(s: String) {
                        Log.d("MainActivity", "onFailVersionUpdate: $s")
                        ToastUtils.showShort(s)
                    }

                })
            }
            view.id == R.id.button4 -> {//获取SD信息
                // Success shows a fixed SD-card-normal text, while the failure text comes from the
                // callback as is.
                CameraHelpUtil.getCameraStorageStatus(ip, project, guid, object :
                    ICameraUpdateState {
                    override fun onSuccessCameraUpdateState() {
                        Log.d("MainActivity", "getCameraStorageStatus onSuccessCameraUpdateState: ")
                        ToastUtils.showShort("SD卡正常！")
                    }

                    override fun onFailCameraUpdateState(msg: String) {
                        Log.d("MainActivity", " getCameraStorageStatus onFailCameraUpdateState: $msg")
                        ToastUtils.showShort(msg)
                    }

                })
            }
            view.id == R.id.button5 -> {//格式化SD
                // Formatting follows the same callback pattern; only the success text differs.
                CameraHelpUtil.formatCameraStorage(ip, project, guid, object :
                    ICameraUpdateState {
                    override fun onSuccessCameraUpdateState() {
                        Log.d("MainActivity", "formatCameraStorage: onSuccessCameraUpdateState")
                        ToastUtils.showShort("SD卡格式化成功")
                    }

                    override fun onFailCameraUpdateState(msg: String) {
                        Log.d("MainActivity", "formatCameraStorage: onFailCameraUpdateState $msg")
                        ToastUtils.showShort(msg)
                    }

                })

            }
            view.id == R.id.button6 -> {
                // Reverse and reset below use ICameraUpdateState the same way as the storage
                // commands, each with its own success text.
                CameraHelpUtil.reverseCamera(ip, project, guid, object :
                    ICameraUpdateState {
                    override fun onSuccessCameraUpdateState() {
                        Log.d("MainActivity", "formatCameraStorage: onSuccessCameraUpdateState")
                        ToastUtils.showShort("旋转成功！")
                    }

                    override fun onFailCameraUpdateState(msg: String) {
                        Log.d("MainActivity", "formatCameraStorage: onFailCameraUpdateState $msg")
                        ToastUtils.showShort(msg)
                    }

                })
            }
            view.id == R.id.button7 -> {
                CameraHelpUtil.resetCamera(ip, project, guid, object :
                    ICameraUpdateState {
                    override fun onSuccessCameraUpdateState() {
                        Log.d("MainActivity", "formatCameraStorage: onSuccessCameraUpdateState")
                        ToastUtils.showShort("复位成功！")
                    }

                    override fun onFailCameraUpdateState(msg: String) {
                        Log.d("MainActivity", "formatCameraStorage: onFailCameraUpdateState $msg")
                        ToastUtils.showShort(msg)
                    }

                })
            }
            view.id == R.id.button8 -> {//声波配网
                // setParams must come before startSoundWaveConfig, because the GoKe config copies
                // the stored name and password into its wave player only when start runs. Without
                // it, both would be null, and string concatenation would put the text null into
                // the broadcast payload. The empty first argument is the device serial, which the
                // GoKe config ignores. getInstance(this) keeps whichever Context first created the
                // singleton.
                CameraGoKeNetConfig.getInstance(this).setParams("", "TestWifi", "your_wifi_password")
                CameraGoKeNetConfig.getInstance(this).startSoundWaveConfig()
            }
            view.id == R.id.button9 -> {

                // This reaches the same singleton as button8, so it stops the track that start
                // created. Pressing it first only creates an idle wave config that has nothing to
                // stop.
                CameraGoKeNetConfig.getInstance(this).stopSoundWaveConfig()
            }

            view.id == R.id.button10 -> {//测试固科配网
                val intent = Intent(
                    this@MainActivity,
                    GoKeNetConfigActivity()::class.java
                )
                startActivity(intent)
            }

        }
    }
}
