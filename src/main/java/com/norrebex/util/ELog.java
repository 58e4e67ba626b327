/*
 * Forwards each tag and message unchanged to the android.util.Log method of the same level.
 */
package com.norrebex.util;

import android.util.Log;

public class ELog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
