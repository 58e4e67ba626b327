// Stand-in for the Pgyer update SDK: updates go through the app's own update service, so these only log.
package com.pgyersdk.update;

import android.util.Log;

import java.io.File;

public class PgyUpdateManager {

    private static final String TAG = "PgyUpdateManager";

    /**
     * Only logs; the Pgyer SDK downloads the file.
     */
    public static void downLoadApk(String downloadURL) {
        Log.i(TAG, "download not available here: " + downloadURL);
    }

    public static void installApk(File file) {
        Log.i(TAG, "install not available here: " + file);
    }
}
