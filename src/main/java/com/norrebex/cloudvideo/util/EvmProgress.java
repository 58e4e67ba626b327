/*
 * ImageView that plays its drawable as a frame animation whenever it is made visible, and stops
 * the animation whenever it is hidden or gone. The drawable is cast and cached on the first
 * setVisibility call, so a drawable set afterwards is never picked up.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * 正在加载。。
 */

public class EvmProgress extends ImageView {
    AnimationDrawable animationDrawable;

    public EvmProgress(Context context) {
        super(context);
    }

    public EvmProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvmProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        try {
            if (animationDrawable == null) {
                // If the drawable is not an AnimationDrawable, or there is none, the cast or the
                // start call throws. The error is logged and the visibility change is still
                // applied.
                animationDrawable = (AnimationDrawable) getDrawable();
            }
            if (visibility == VISIBLE) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        } catch (Exception e) {
            Log.e("EvmProgress", e.getMessage());
        }
        super.setVisibility(visibility);
    }
}
