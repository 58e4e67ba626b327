/*
 * Drives a multi-screen flow that puts a camera onto a home Wi-Fi network through the device's own
 * access point. The current screen is whichever of four panels is visible, and the start button's
 * label holds whether configuration is running. The device SSID and password come from the launch
 * extras; the user joins that SSID and then picks the target network in system Wi-Fi settings. The
 * target name, password and serial number go to CameraNetConfigManager, which must be initialised
 * before setParams and the start and stop calls.
 */
package com.solvetra.family.config.camera.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.base.CameraNetConfigManager
import com.solvetra.family.config.camera.util.CameraWifiManager
import com.solvetra.family.config.camera.util.ToastUtils

class HkApNetConfigActivity : CameraConfigBaseActivity(), View.OnClickListener {
    /**
     * Fields hold the launch extras and the derived device access-point credentials, and the text
     * literals are matched against view text to decide state.
     */
    private val TAG = "HkApNetConfigActivity"
    private var sn = ""
    private var code = ""
    private var deviceType = ""
    private var deviceWifiName = ""
    private var deviceWifiCode = ""
    private val startConfig = "开始配置"
    private val stopConfig = "停止配置"
    private val txtWifiSelect = "请接入目标WI-FI"
    private var goalWifiName = ""
    /**
     * Set only when the user leaves for Wi-Fi settings to pick the target network, so that
     * onResume knows to read the connected SSID on return.
     */
    private var settingFlag = false

    override fun initData() {
        // The status-bar spacer is given half of statusBarHeight as its height.
        findViewById<ImageView>(R.id.cameraTitleImageStatusBarHeight).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight / 2)
        initConfig()
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_ap_config)
    }

    private fun initConfig() {
        deviceType = intent.getStringExtra("deviceType") ?: ""
        val snExtra = intent.getStringExtra("deviceSn")
        val codeExtra = intent.getStringExtra("password")
        sn = snExtra ?: ""
        code = codeExtra ?: ""
        findViewById<TextView>(R.id.cameraTitleTextView).text = "网络配置"
        // Must run before any setParams, startNetApConfig or stopNetApConfig call in this
        // activity.
        CameraNetConfigManager.initConfigManager(this, deviceType)
        // The SoftAP name and password are derived only when both extras are present; for serial
        // ABC123 the shown SSID becomes SoftAP_ABC123. Otherwise deviceWifiName stays empty and
        // the label keeps its layout text.
        if (snExtra != null && codeExtra != null) {
            findViewById<TextView>(R.id.txt_ap_device_wifi_name).text = "SoftAP_" + sn
            // Read back from the label so the later connection check compares against exactly the
            // text the user sees.
            deviceWifiName = findViewById<TextView>(R.id.txt_ap_device_wifi_name).text.toString()
            deviceWifiCode = "SoftAP_$code"
            val current = String.format(resources.getString(R.string.ap_net_config_wifi), deviceWifiName, deviceWifiCode)
            Log.d(TAG, "current=$current,code=$code")
            findViewById<TextView>(R.id.txt_net_config_ap_sys).text = current
        }
        findViewById<Button>(R.id.btn_net_config_ap_sys).setOnClickListener(this)
        findViewById<Button>(R.id.btn_net_config_ap_start).setOnClickListener(this)
        findViewById<Button>(R.id.btn_ap_config_reset_next).setOnClickListener(this)
        findViewById<Button>(R.id.btn_net_config_ap_next).setOnClickListener(this)
        findViewById<Button>(R.id.btn_goal_wifi_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.cameraTitleImageBarBack).setOnClickListener(this)
    }

    override fun onBackPressed() {
        processBack()
    }

    // Steps back one screen in the configuration flow; leaves the activity from the first screen.
    private fun processBack() {
        if (findViewById<RelativeLayout>(R.id.rel_ap_set).visibility == View.VISIBLE) {
            finish()
        } else if (findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.VISIBLE
        } else if (findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
        } else if (findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.VISIBLE
            // Leaving the running screen stops an active configuration, recognised by the button
            // still showing the stop label.
            if (stopConfig == findViewById<Button>(R.id.btn_net_config_ap_start).text.toString()) CameraNetConfigManager.stopNetApConfig()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_net_config_ap_sys -> gotoSetting()
            R.id.cameraTitleImageBarBack -> processBack()
            R.id.btn_net_config_ap_next -> {
                val cameraWifiName = CameraWifiManager.getWifiName(this)
                // Advances only when the phone's current Wi-Fi name equals the displayed device
                // SSID; otherwise it stays on this screen and shows a toast.
                if (cameraWifiName != findViewById<TextView>(R.id.txt_ap_device_wifi_name).text.toString()) {
                    ToastUtils.showLong("当前手机未接入到设备WI-FI!")
                } else showGoalWifi()
            }
            // While the label still shows the placeholder, no target network has been picked, so
            // the user is sent to settings. After onResume replaces the text, the next click moves
            // on to the device Wi-Fi screen.
            R.id.btn_goal_wifi_select -> if (txtWifiSelect == findViewById<TextView>(R.id.txt_goal_wifi_name).text.toString()) {
                settingFlag = true
                gotoSetting()
            } else {
                settingFlag = false
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
            }
            R.id.btn_net_config_ap_start -> {
                val goalName: String = findViewById<EditText>(R.id.edit_ap_goal_wifi_name).text.toString()
                val goalCode: String = findViewById<EditText>(R.id.edit_ap_goal_wifi_code).text.toString()
                // The same empty check applies to both start and stop clicks, because
                // processConfig runs only after it passes.
                if (TextUtils.isEmpty(goalName) || TextUtils.isEmpty(goalCode)) {
                    ToastUtils.showShort("目标wifi名称或密码不能为空！")
                } else {
                    Log.d(TAG, "goalName:" + goalName)
                    // Parameters are pushed before every toggle, including a stop click.
                    CameraNetConfigManager.setParams(sn, goalName, goalCode)
                    processConfig()
                }
            }
            // Leaves the first screen for the target-network selection screen.
            R.id.btn_ap_config_reset_next -> {
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but only reads the SSID after a settings trip started from the
        // selection button, so it picks up whatever network the user joined there.
        if (settingFlag) {
            goalWifiName = CameraWifiManager.getWifiName(this)
            findViewById<TextView>(R.id.txt_goal_wifi_name).text = "当前目标WIFI:$goalWifiName"
        }
    }

    private fun gotoSetting() {
        // Replaces the activity's intent with a bare Wi-Fi settings intent and launches it.
        this.intent = Intent()
        this.intent.action = Settings.ACTION_WIFI_SETTINGS
        startActivity(intent)
    }

    private fun processConfig() {
        // The button label is the only record of whether configuration is running; the click flips
        // it and calls start or stop to match. A label matching neither literal does nothing.
        when (findViewById<Button>(R.id.btn_net_config_ap_start).text.toString()) {
            startConfig -> {
                Log.d(TAG, "start NetConfig")
                findViewById<Button>(R.id.btn_net_config_ap_start).text = stopConfig
                CameraNetConfigManager.startNetApConfig(code, deviceWifiName, deviceWifiCode)
            }
            stopConfig -> {
                Log.d(TAG, "stop NetConfig")
                findViewById<Button>(R.id.btn_net_config_ap_start).text = startConfig
                CameraNetConfigManager.stopNetApConfig()
            }
        }
    }

    private fun showGoalWifi() {
        findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.VISIBLE
        // Each arrival on this screen resets the toggle to the start state and prefills the name
        // with the SSID captured in onResume, which is empty if no settings trip has happened.
        findViewById<Button>(R.id.btn_net_config_ap_start).text = startConfig
        findViewById<EditText>(R.id.edit_ap_goal_wifi_name).setText(goalWifiName)
    }
}
