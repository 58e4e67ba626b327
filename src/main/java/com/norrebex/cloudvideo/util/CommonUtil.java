/*
 * Measures a view without size limits so that its natural size can be read before layout.
 */
package com.norrebex.cloudvideo.util;

import android.view.View;

public class CommonUtil {

    /**
     * 测量 View 的宽高，之后 getMeasuredWidth / getMeasuredHeight 可用
     */
    public static void measureWidthAndHeight(View view) {
        // UNSPECIFIED with size 0 sets no bound, so the view reports the size its content asks
        // for.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
