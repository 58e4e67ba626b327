/*
 * Builds its own children in code: an icon above a horizontal progress bar from 0 to 100, on a
 * translucent padded box that starts GONE. Callers set the icon and progress, then call show().
 * Each show() cancels the pending hide and posts a new one, so the box stays while calls keep
 * coming and disappears HIDE_DELAY ms after the last.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The brightness / volume indicator in the middle of the player: an icon over a progress bar,
 * shown by show() and hidden again two seconds after the last show().
 */
public class ShowChangeLayout extends LinearLayout {

    /**
     * Milliseconds from the last show() until the box is hidden.
     */
    private static final int HIDE_DELAY = 2000;

    private ImageView mImageView;
    private ProgressBar mProgressBar;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ShowChangeLayout(Context context) {
        this(context, null);
    }

    public ShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#99000000"));
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The bar is 100 dp wide.
        addView(mProgressBar, new LayoutParams((int) (100 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing first keeps at most one hide pending, so an earlier timer cannot hide the box
        // too soon.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }
}
