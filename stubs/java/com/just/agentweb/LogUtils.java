// Stand-in for the AgentWeb library's log helper.
package com.just.agentweb;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
