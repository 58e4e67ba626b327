/*
 * Until enable() is called, touches get the normal ImageView handling. After that every touch goes
 * to a scale detector and a gesture detector, which change the view's own scale and translation
 * rather than the image matrix. setZoom clamps the scale to 1..4 and recentres at 1x. While
 * zoomed, or while more than one finger is down, the parent is asked not to intercept, so an
 * enclosing scrolling container does not take the drag.
 */
package com.norrebex.cloudvideo.common.view.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enable() is called, zooms with two fingers (1x to 4x), toggles 1x / 2x
 * on a double tap and pans while zoomed. A single tap is still a click.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private boolean mEnabled;
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales multiply: at 2x a pinch factor of 1.5 gives 3x; from 3x the same factor
                // is clamped to 4.
                setZoom(mScale * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Turned into a click because onTouchEvent consumes every touch once enabled.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x, not only 2x, goes back to 1x.
                setZoom(mScale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    // Scaling about the centre pushes each side out by size*(scale-1)/2. Limiting
                    // the translation to that amount keeps an edge from moving inside the view's
                    // bounds; e.g. width 400 at 2x allows ±200.
                    float maxX = getWidth() * (mScale - 1f) / 2f;
                    float maxY = getHeight() * (mScale - 1f) / 2f;
                    setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - distanceX)));
                    setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - distanceY)));
                }
                return true;
            }
        });
    }

    /** Turns on zooming by touch. */
    public void enable() {
        mEnabled = true;
    }

    private void setZoom(float scale) {
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(mScale);
        setScaleY(mScale);
        // At 1x any pan offset is cleared so the image comes back centred.
        if (mScale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
