/*
 * Converts between dp and px using the display density of the given context, and rounds the result
 * to the nearest int.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class UnitConversion {
    private static UnitConversion instance;

    public static UnitConversion getInstance() {
        if (instance == null) {
            instance = new UnitConversion();
        }
        return instance;
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values; for example, 45 px at density 2.0
        // gives 22.5 + 0.5 = 23.0, which becomes 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
