/*
 * Passes every touch to a GestureDetector and consumes it. The first scroll event of a drag fixes
 * mScrollMode: a mostly horizontal move means seek; otherwise the side where the drag started
 * picks brightness or volume. Later scroll events keep that mode even if the direction changes.
 * onTouchEvent ends the drag on up or cancel, calls onEndFF_REW only after a seek drag, and resets
 * the mode. With no listener set, gestures are consumed without effect.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The player's gesture layer: a vertical drag on the left half is brightness, on the right half
 * volume, a horizontal drag is seek (fast forward / rewind); taps and double taps too. Each goes to
 * the VideoGestureListener.
 */
public class VideoGestureRelativeLayout extends RelativeLayout {

    /**
     * Scroll modes; the mode stays NONE until the first scroll event of a drag decides it.
     */
    private static final int NONE = 0;
    private static final int BRIGHTNESS = 1;
    private static final int VOLUME = 2;
    private static final int FF_REW = 3;

    public interface VideoGestureListener {
        void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onSingleTapGesture(MotionEvent e);

        void onDoubleTapGesture(MotionEvent e);

        void onDown(MotionEvent e);

        void onEndFF_REW(MotionEvent e);
    }

    private VideoGestureListener mListener;
    private GestureDetector mGestureDetector;
    private int mScrollMode = NONE;

    public VideoGestureRelativeLayout(Context context) {
        this(context, null);
    }

    public VideoGestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new press resets the mode so the next drag chooses again.
                mScrollMode = NONE;
                if (mListener != null) {
                    mListener.onDown(e);
                }
                // onDown must return true for the detector to go on to report scrolls and taps in
                // the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls with no down event (e1 null) are ignored.
                if (e1 == null || mListener == null) {
                    return true;
                }
                if (mScrollMode == NONE) {
                    // Decided from the first step only; e.g. distanceX 8 and distanceY 3 select
                    // seek.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mScrollMode = FF_REW;
                    } else if (e1.getX() < getWidth() / 2f) {
                        mScrollMode = BRIGHTNESS;
                    } else {
                        mScrollMode = VOLUME;
                    }
                }
                if (mScrollMode == BRIGHTNESS) {
                    mListener.onBrightnessGesture(e1, e2, distanceX, distanceY);
                } else if (mScrollMode == VOLUME) {
                    mListener.onVolumeGesture(e1, e2, distanceX, distanceY);
                } else {
                    mListener.onFF_REWGesture(e1, e2, distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTapGesture(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleTapGesture(e);
                }
                return true;
            }
        });
        // Clickable, so the layout keeps receiving the touch stream.
        setClickable(true);
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // The detector has already handled this event, so mScrollMode still holds the kind of drag
        // that is ending.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mScrollMode == FF_REW && mListener != null) {
                mListener.onEndFF_REW(event);
            }
            mScrollMode = NONE;
        }
        return true;
    }
}
