/*
 * Runs a camera network-setup wizard in which a reset page and step pages one to four are sibling
 * views, shown or hidden by changing their visibility. A single click handler moves between the
 * pages, and the back arrow steps back through them in reverse order. At step three the user
 * enters the Wi-Fi name and password, which go to CameraNetConfigManager, and step four starts or
 * stops the sound-wave transfer. The text on the step-four OK button is the only record of whether
 * a transfer is running, and onClick, processSoundConfig and onDestroy all read and write it.
 */
package com.solvetra.family.config.camera.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.base.CameraNetConfigManager
import com.solvetra.family.config.camera.util.CameraWifiManager
import com.solvetra.family.config.camera.util.ToastUtils

class NpeNetConfigActivity : CameraConfigBaseActivity(), View.OnClickListener{

    private val TAG = "NpeNetConfigActivity"

    /**
     * Passed as the first argument to CameraNetConfigManager.setParams at step three; nothing in
     * this class assigns it another value.
     */
    private var sn = ""
    /**
     * Given to CameraNetConfigManager.initConfigManager when the screen is set up.
     */
    private var deviceType = "npe"
    /**
     * The code compares this label and stopConfig against the OK button's current text to decide
     * what to do, so they must match exactly the strings it sets on that button.
     */
    private val startConfig = "开始配置"
    private val stopConfig = "停止配置"

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_net_config)
    }

    override fun initData() {
        // Integer division, so a status bar 75 px tall gives a spacer 37 px tall.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight/2)
        findViewById<ImageView>(R.id.cameraTitleImageStatusBarHeight).layoutParams = params

        initConfig()
    }

    private fun initConfig() {
        // The manager is set up before any click listener is attached, so setParams and
        // startSoundWaveConfig can only be called after this setup.
        CameraNetConfigManager.initConfigManager(applicationContext, deviceType)

        findViewById<TextView>(R.id.cameraTitleTextView).text = "网络配置"
        findViewById<ImageView>(R.id.cameraTitleImageBarBack).setOnClickListener(this)

        findViewById<Button>(R.id.common_net_config_reset_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_net_config_step1_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_net_config_step1_btn_reset).setOnClickListener(this)
        findViewById<Button>(R.id.common_camera_net_config_step2_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_camera_net_config_step3_btn_next).setOnClickListener(this)

        findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setOnClickListener(this)
        findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_exit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val viewId = v?.id

        // The first visible page found, checking from the reset page to step four, decides where
        // back goes. If no page is visible, control falls into the when block, which has no branch
        // for this id, so nothing happens.
        if (viewId == R.id.cameraTitleImageBarBack) {
            //back leaves from the reset page, otherwise returns to the previous step
            if (findViewById<View>(R.id.common_reset_rel).visibility == View.VISIBLE) {
                finish()
                return
            } else if (findViewById<View>(R.id.common_step1_rel).visibility == View.VISIBLE) {
                findViewById<View>(R.id.common_step1_rel).visibility = View.GONE
                findViewById<View>(R.id.common_reset_rel).visibility = View.VISIBLE
                return
            } else if (findViewById<View>(R.id.common_step2_rel).visibility == View.VISIBLE) {
                findViewById<View>(R.id.common_step2_rel).visibility = View.GONE
                findViewById<View>(R.id.common_step1_rel).visibility = View.VISIBLE
                return
            } else if (findViewById<View>(R.id.common_step3_rel).visibility == View.VISIBLE) {
                findViewById<View>(R.id.common_step3_rel).visibility = View.GONE
                findViewById<View>(R.id.common_step2_rel).visibility = View.VISIBLE
                return
            } else if (findViewById<View>(R.id.common_step4_rel_sound).visibility == View.VISIBLE) {
                findViewById<View>(R.id.common_step4_rel_sound).visibility = View.GONE
                findViewById<View>(R.id.common_step3_rel).visibility = View.VISIBLE
                // Leaving step four while a transfer is running stops it and restores the label,
                // so a later visit starts from the stopped state.
                if (findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString() == stopConfig) {
                    CameraNetConfigManager.stopSoundWaveConfig()
                    findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setText(startConfig)
                }
                return
            }
        }

        when(viewId) {
            R.id.common_net_config_reset_btn_next -> {
                findViewById<View>(R.id.common_reset_rel).visibility = View.GONE
                findViewById<View>(R.id.common_step1_rel).visibility = View.VISIBLE
            }
            R.id.common_net_config_step1_btn_next -> {
                // The reset page is hidden as well, so only step two is left visible.
                findViewById<View>(R.id.common_step1_rel).visibility = View.GONE
                findViewById<View>(R.id.common_reset_rel).visibility = View.GONE

                findViewById<View>(R.id.common_step2_rel).visibility = View.VISIBLE
            }
            R.id.common_net_config_step1_btn_reset -> {
                findViewById<View>(R.id.common_step1_rel).visibility = View.GONE
                findViewById<View>(R.id.common_reset_rel).visibility = View.VISIBLE
            }
            R.id.common_camera_net_config_step2_btn_next -> {
                // All earlier pages are hidden so that step three is the only visible page for the
                // back handler to find.
                findViewById<View>(R.id.common_step1_rel).visibility = View.GONE
                findViewById<View>(R.id.common_reset_rel).visibility = View.GONE
                findViewById<View>(R.id.common_step2_rel).visibility = View.GONE
                findViewById<View>(R.id.common_step3_rel).visibility = View.VISIBLE

                // Fills in the current Wi-Fi name as a suggestion; the user can still change it
                // before continuing.
                findViewById<EditText>(R.id.common_camera_net_config_step3_edit_name).setText(CameraWifiManager.getWifiName(this))

            }

            R.id.common_camera_net_config_step3_btn_next -> {
                val wifiName = findViewById<EditText>(R.id.common_camera_net_config_step3_edit_name).text.toString()
                val wifiPwd = findViewById<EditText>(R.id.common_camera_net_config_step3_edit_code).text.toString()
                // Both fields must be non-empty. An empty password is rejected too, so the user
                // stays on step three and sees a toast.
                if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPwd)) {
                    ToastUtils.showLong("目标WIFI账户名或密码不能为空")
                    return
                }

                findViewById<View>(R.id.common_step3_rel).visibility = View.GONE
                // The credentials are stored before step four appears, so they are set before any
                // startSoundWaveConfig call.
                CameraNetConfigManager.setParams(sn, wifiName, wifiPwd)
                findViewById<View>(R.id.common_step4_rel_sound).visibility = View.VISIBLE
                // Each visit to step four starts with the start label, so the first OK press
                // begins a transfer.
                findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setText(startConfig)
            }

            R.id.common_camera_net_config_step4_sound_btn_ok -> {
                processSoundConfig()
            }

            R.id.common_camera_net_config_step4_sound_btn_exit -> {
                // Leaving is allowed only while no transfer is running; otherwise a toast asks the
                // user to stop the configuration first.
                if (findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString() == startConfig) {
                    finish()
                } else {
                    ToastUtils.showShort("请先点击关闭配置！")
                }
            }

        }
    }

    /**
     * Toggles by button text: startConfig starts the transfer and switches the label to
     * stopConfig, and stopConfig does the reverse. Any other text does nothing.
     */
    private fun processSoundConfig () {
        Log.d(TAG, "processSoundConfig>>>>>>")
        if (findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString() == startConfig) {
            Log.d(TAG, "processSoundConfig>>>>>>start")
            CameraNetConfigManager.startSoundWaveConfig()
            findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setText(stopConfig)
        } else if (findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString() == stopConfig) {
            CameraNetConfigManager.stopSoundWaveConfig()
            findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setText(startConfig)
        }
    }

    override fun onDestroy() {
        // A running sound-wave config is stopped when the screen goes away.
        if (findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString() == stopConfig) {
            CameraNetConfigManager.stopSoundWaveConfig()
            findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setText(startConfig)
        }
        // The check above runs first because it looks up the button through findViewById.
        super.onDestroy()
    }

}
