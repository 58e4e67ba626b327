package com.solvetra.family.config.camera.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.solvetra.family.config.camera.util.ToastUtils
import com.solvetra.family.config.camera.util.VibrateUtils

/**
 * Base of the camera network-configuration screens: onCreate calls initContent (sets the layout)
 * and then initData (fills it).
 */
abstract class CameraConfigBaseActivity : AppCompatActivity() {

    /** Height of the system status bar in pixels, 0 if the system names none. */
    val statusBarHeight: Int
        get() {
            // Looks up the platform dimension by name; an id of 0 means none exists.
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both run before initContent so subclasses may toast or vibrate while setting up.
        ToastUtils.init(this)
        VibrateUtils.init(this)
        initContent(savedInstanceState)
        initData()
    }

    abstract fun initContent(savedInstanceState: Bundle?)

    abstract fun initData()
}
