/*
 * Runs a Wi-Fi setup wizard for a camera of device type "goke". Its panels (reset, step1, step2,
 * step3 and step4 sound) are stacked in one layout, and only the visible one is meant to be
 * active. onClick moves forward by hiding the current panel and showing the next, and the title
 * back arrow walks one panel backwards. Step 3 collects the Wi-Fi name and password and passes
 * them to CameraNetConfigManager.setParams, and step 4 starts and stops sound-wave configuration.
 * The text of the step-4 OK button is the only record of whether configuration is running, so
 * back, exit and onDestroy read it before stopping.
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

class GoKeNetConfigActivity : CameraConfigBaseActivity(), View.OnClickListener {

    private val TAG: String = "GoKeNetConfigActivity"
    /**
     * Serial passed to setParams; nothing in this class assigns it, so it stays the empty string.
     */
    private var sn: String = ""
    /**
     * Device type handed to CameraNetConfigManager.initConfigManager.
     */
    private var deviceType: String = "goke"


    /**
     * These labels double as the running/idle state of the step-4 button: logic compares button
     * text against them, so changing the wording changes behaviour everywhere.
     */
    private val startConfig: String = "开始配置"
    private val stopConfig: String = "停止配置"

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_net_config)
    }

    override fun initData() {

        val imageStatus: ImageView = findViewById(R.id.cameraTitleImageStatusBarHeight)
        // The status-bar spacer gets half of statusBarHeight, e.g. 48 px gives a 24 px spacer.
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight / 2)
        imageStatus.layoutParams = param
        initConfig()
    }

    private fun initConfig() {
        Log.d(TAG, "deviceType={" + deviceType + "}")
        // Initialises the manager with the application context before any button that calls it is
        // wired.
        CameraNetConfigManager.initConfigManager(applicationContext, deviceType)
        val tvTitle: TextView = findViewById(R.id.cameraTitleTextView)
        tvTitle.text = "网络配置"
        val backBtnTop: ImageView = findViewById(R.id.cameraTitleImageBarBack)
        // Every button routes to onClick, which dispatches on the view id.
        backBtnTop.setOnClickListener(this)
        (findViewById(R.id.common_net_config_reset_btn_next) as Button).setOnClickListener(this)
        (findViewById(R.id.common_net_config_step1_btn_next) as Button).setOnClickListener(this)
        (findViewById(R.id.common_net_config_step1_btn_reset) as Button).setOnClickListener(this)
        (findViewById(R.id.common_camera_net_config_step2_btn_next) as Button).setOnClickListener(
            this
        )
        (findViewById(R.id.common_camera_net_config_step3_btn_next) as Button).setOnClickListener(
            this
        )

        (findViewById(R.id.common_camera_net_config_step4_sound_btn_ok) as Button).setOnClickListener(
            this
        )
        (findViewById(R.id.common_camera_net_config_step4_sound_btn_exit) as Button).setOnClickListener(
            this
        )
    }


    override fun onClick(v: View?) {

        // Back checks panels in wizard order (reset, step1, step2, step3, step4) and steps back
        // from the first visible one; only from the reset panel does it close the activity.
        if (v?.id == R.id.cameraTitleImageBarBack) {
            val reset_rel: View = findViewById(R.id.common_reset_rel)
            if (reset_rel.visibility == View.VISIBLE) {
                finish()
            } else {
                val step1_rel: View = findViewById(R.id.common_step1_rel)
                if (step1_rel.visibility == View.VISIBLE) {
                    step1_rel.visibility = View.GONE
                    reset_rel.visibility = View.VISIBLE
                } else {
                    val step2_rel: View = findViewById(R.id.common_step2_rel)
                    if (step2_rel.visibility == View.VISIBLE) {
                        step2_rel.visibility = View.GONE
                        step1_rel.visibility = View.VISIBLE
                    } else {
                        val common_step3_rel: View = findViewById(R.id.common_step3_rel)
                        if (common_step3_rel.visibility == View.VISIBLE) {
                            common_step3_rel.visibility = View.GONE
                            step2_rel.visibility = View.VISIBLE
                        } else {
                            val step4_rel_sound: View =
                                findViewById(R.id.common_step4_rel_sound)
                            if (step4_rel_sound.visibility == View.VISIBLE) {
                                step4_rel_sound.visibility = View.GONE
                                common_step3_rel.visibility = View.VISIBLE

                                // Leaving step 4 while configuration is running stops the sound
                                // wave and resets the label, so step 4 is idle when shown again.
                                val btn: Button =
                                    findViewById(R.id.common_camera_net_config_step4_sound_btn_ok)
                                val status: String = btn.text.toString()
                                if (status == stopConfig) {
                                    CameraNetConfigManager.stopSoundWaveConfig()
                                    btn.text = startConfig
                                }

                            }
                        }
                    }
                }
            }
        } else if (v?.id == R.id.common_net_config_reset_btn_next) {
            // The reset panel is hidden and step1 is shown.
            val reset_rel: View = findViewById(R.id.common_reset_rel)
            reset_rel.visibility = View.GONE
            val step1_rel: View = findViewById(R.id.common_step1_rel)
            step1_rel.visibility = View.VISIBLE

        } else if (v?.id == R.id.common_net_config_step1_btn_next) {
            // Reset is hidden too, so step2 is the only visible panel whichever way step1 was
            // reached.
            val step1_rel: View = findViewById(R.id.common_step1_rel)
            step1_rel.visibility = View.GONE
            val reset_rel: View = findViewById(R.id.common_reset_rel)
            reset_rel.visibility = View.GONE
            val step2_rel: View = findViewById(R.id.common_step2_rel)
            step2_rel.visibility = View.VISIBLE

        } else if (v?.id == R.id.common_net_config_step1_btn_reset) {
            // Step1's reset button returns to the reset panel instead of moving forward.
            val step1_rel: View = findViewById(R.id.common_step1_rel)
            step1_rel.visibility = View.GONE
            val reset_rel: View = findViewById(R.id.common_reset_rel)
            reset_rel.visibility = View.VISIBLE
        } else if (v?.id == R.id.common_camera_net_config_step2_btn_next) {
            // Step1, reset and step2 are hidden and step3 is shown.
            val step1_rel: View = findViewById(R.id.common_step1_rel)
            step1_rel.visibility = View.GONE

            val reset_rel: View = findViewById(R.id.common_reset_rel)
            reset_rel.visibility = View.GONE
            val step2_rel: View = findViewById(R.id.common_step2_rel)
            step2_rel.visibility = View.GONE
            val step3_rel: View = findViewById(R.id.common_step3_rel)
            step3_rel.visibility = View.VISIBLE
            val editText: EditText =
                findViewById(R.id.common_camera_net_config_step3_edit_name)
            // Prefills the Wi-Fi name with the network the phone is on; the user can still edit it
            // in step3.
            val wifiName: String? = CameraWifiManager.getWifiName(this)
            editText.setText(wifiName)


        } else if (v?.id == R.id.common_camera_net_config_step3_btn_next) {
            val editText: EditText =
                findViewById(R.id.common_camera_net_config_step3_edit_name)
            val name: String = editText.text.toString()
            val codeName: EditText =
                findViewById(R.id.common_camera_net_config_step3_edit_code)
            val code: String = codeName.text.toString()
            // An empty name or password keeps the user on step3 with a toast; nothing is stored.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
                ToastUtils.showLong("目标WIFI账户名或密码不能为空")
                return
            }
            val common_step3_rel: View = findViewById(R.id.common_step3_rel)
            common_step3_rel.visibility = View.GONE
            // Parameters are stored before step 4 is shown, so startSoundWaveConfig sends the name
            // and password just entered.
            CameraNetConfigManager.setParams(sn, name, code)
            val common_sound_rel: View = findViewById(R.id.common_step4_rel_sound)
            common_sound_rel.visibility = View.VISIBLE

            val btn: Button = findViewById(R.id.common_camera_net_config_step4_sound_btn_ok)
            // Step 4 always opens in the idle state, showing the start label.
            btn.text = startConfig
        } else if (v?.id == R.id.common_camera_net_config_step4_sound_btn_ok) {

            processSoundConfig()
        } else if (v?.id == R.id.common_camera_net_config_step4_sound_btn_exit) {
            val btnSubmit: Button = findViewById(R.id.common_camera_net_config_step4_sound_btn_ok)
            var btnStatus: String = btnSubmit.text.toString()
            // Exit closes the activity only while idle; while configuration is running the user
            // must stop it first.
            if (btnStatus == startConfig) {
                finish()
            } else {
                ToastUtils.showShort("请先点击关闭配置！")
            }
        }
    }


    override fun onDestroy() {
        // A running configuration is stopped before super.onDestroy, so the sound wave does not
        // outlive the activity.
        val btnSubmit: Button = findViewById(R.id.common_camera_net_config_step4_sound_btn_ok)
        if (btnSubmit.text.toString() == stopConfig) {
            CameraNetConfigManager.stopSoundWaveConfig()
            btnSubmit.text = startConfig
        }
        super.onDestroy()
    }

    private fun processSoundConfig() {
        Log.d(TAG, "processSoundConfig>>>>>>")

        val btnSubmit: Button = findViewById(R.id.common_camera_net_config_step4_sound_btn_ok)
        var btnStatus: String = btnSubmit.text.toString()
        // Acts as a toggle: start calls startSoundWaveConfig and relabels the button to stop; stop
        // does the reverse. Any other text does nothing.
        if (btnStatus == startConfig) {
            Log.d(TAG, "processSoundConfig>>>>>>start")

            CameraNetConfigManager.startSoundWaveConfig()
            btnSubmit.text = stopConfig
        } else if (btnStatus == stopConfig) {
            CameraNetConfigManager.stopSoundWaveConfig()
            btnSubmit.text = startConfig
        }


    }


}
