package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The playback time ruler over the full-screen look-back player: the same ruler as
 * TimeRulePressure, drawn light on a dark translucent ground.
 */
public class TimeRulePressure2 extends TimeRulePressure {

    public TimeRulePressure2(Context context) {
        this(context, null);
    }

    public TimeRulePressure2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRulePressure2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colours are set after the super constructor; onDraw reads the fields, so these
        // values take effect.
        mBackgroundColor = Color.parseColor("#80000000");
        mScaleColor = Color.parseColor("#CCCCCC");
        mTextColor = Color.WHITE;
    }
}
