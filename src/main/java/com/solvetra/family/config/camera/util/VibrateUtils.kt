/*
 * Keeps the application context from init and vibrates the device for a given number of
 * milliseconds through the system vibrator service.
 */
package com.solvetra.family.config.camera.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator

/**
 * Short vibrations, e.g. after a successful scan. init runs in CameraConfigBaseActivity.
 */
object VibrateUtils {
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun vibrate(milliseconds: Long) {
        // Before init the context is null, and the safe calls then skip vibrating.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(milliseconds)
    }
}
