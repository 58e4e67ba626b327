/*
 * Wraps one ValueAnimator that moves a float linearly from a start value to an end value over a
 * given duration. Calls must come in order: setValueAnimator first, then any listeners, then
 * startAnimator. Every other method acts on the animator made by the latest setValueAnimator call
 * and throws a NullPointerException if none was made yet.
 */
package com.norrebex.cloudvideo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 数值动画：从起始值到结束值，每帧把当前值交给 UpdateListener，结束时通知 EndListener。
 */
public class AnimUtil {
    private ValueAnimator valueAnimator;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    /**
     * Each call makes a new animator, so listeners added for an earlier run are dropped.
     */
    public void setValueAnimator(float start, float end, long duration) {
        valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
    }

    public void addUpdateListener(final UpdateListener updateListener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat animators yield Float values, so the cast holds; with start 0, end 100
                // and 1000 ms, the value passed at 250 ms is about 25.
                updateListener.progress((Float) animation.getAnimatedValue());
            }
        });
    }

    public void addEndListener(final EndListener endListener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so this fires on cancel
                // as well as on normal completion.
                endListener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        valueAnimator.start();
    }
}
