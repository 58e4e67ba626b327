package com.norrebex.cloudvideo.common.qqt.manage;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size of the device, read once by the voice message screen for its list rows.
 */
public class DeviceBaseInfo {

    /**
     * Pixels of the default display. Both stay 0 until getActivityWidthAndHeight has run.
     */
    public static int DEVICE_WIDTH = 0;
    public static int DEVICE_HEIGHT = 0;

    public static void getActivityWidthAndHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        DEVICE_WIDTH = metrics.widthPixels;
        DEVICE_HEIGHT = metrics.heightPixels;
    }
}
