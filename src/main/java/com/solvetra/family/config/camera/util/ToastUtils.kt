/*
 * Builds every toast with the context kept by init; showShort and showLong differ only in
 * duration.
 */
package com.solvetra.family.config.camera.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts on the main thread, whatever thread calls. init must run first (the application does it
 * in onCreate).
 */
object ToastUtils {
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(context: Context) {
        // Keeping the application context rather than the caller's activity means this object does
        // not hold a screen after it closes.
        this.context = context.applicationContext
    }

    @JvmStatic
    fun showShort(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because toasts need a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show()
        } else {
            handler.post { Toast.makeText(context, msg, duration).show() }
        }
    }
}
