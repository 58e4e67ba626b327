/*
 * Reads the system brightness setting through a ContentResolver taken from the given context; if
 * the setting is absent, getInt returns the default 255.
 */
package com.norrebex.cloudvideo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * 读取系统屏幕亮度（0~255）
 */
public class BrightnessHelper {
    private ContentResolver mResolver;

    public BrightnessHelper(Context context) {
        mResolver = context.getContentResolver();
    }

    public int getBrightness() {
        return Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
