/*
 * Acts as a shutter button: a touch-down arms a timer, and if the finger is still down after 500
 * ms, recording starts; a lift before then takes a photo. While recording, a runnable redraws
 * every 50 ms and ends the recording after 10 seconds. The listener hears the photo, start and
 * stop events. onDraw paints a grey disc and a white inner disc that turns red while recording. It
 * also draws a green ring whose sweep grows with the elapsed recording time.
 */
package com.norrebex.cloudvideo.common.qqt.customcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shutter button of the capture screen: a tap takes a picture, holding records a video until
 * the finger is lifted or the maximum length is reached; the ring shows the recorded length.
 */
public class VideoControlView extends View {

    public interface OnControlListener {
        void onTakePhoto();

        void onStartRecord();

        void onStopRecord();
    }

    /**
     * Both times are in milliseconds and are measured with SystemClock.uptimeMillis.
     */
    private static final long LONG_PRESS_TIME = 500;
    private static final long MAX_RECORD_TIME = 10000;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private OnControlListener mListener;
    private boolean mRecording;
    private long mRecordStart;
    /**
     * This flag is set when recording begins and cleared only on the next touch-down. It therefore
     * still marks the gesture after recording has stopped on its own.
     */
    private boolean mRecordStarted;

    private final Runnable mStartRecord = new Runnable() {
        @Override
        public void run() {
            // This runs only if the finger stays down for LONG_PRESS_TIME, because an up or cancel
            // before then removes it.
            mRecording = true;
            mRecordStarted = true;
            mRecordStart = SystemClock.uptimeMillis();
            if (mListener != null) {
                mListener.onStartRecord();
            }
            post(mProgress);
        }
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            // Recording ends 10000 ms after it started even if the finger is still down. The later
            // lift then takes no photo, because mRecordStarted is still true.
            if (SystemClock.uptimeMillis() - mRecordStart >= MAX_RECORD_TIME) {
                stopRecord();
                return;
            }
            invalidate();
            postDelayed(this, 50);
        }
    };

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnControlListener(OnControlListener listener) {
        mListener = listener;
    }

    private void stopRecord() {
        mRecording = false;
        // Removing the progress callback ends the redraw loop, and invalidate repaints the button
        // without the ring.
        removeCallbacks(mProgress);
        invalidate();
        if (mListener != null) {
            mListener.onStopRecord();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The flag is reset for each gesture so that a short tap after an earlier
                // recording is again treated as a photo.
                mRecordStarted = false;
                postDelayed(mStartRecord, LONG_PRESS_TIME);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mStartRecord);
                if (mRecording) {
                    stopRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP && !mRecordStarted && mListener != null) {
                    mListener.onTakePhoto();
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture,
        // including the up event that ends it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // For example, a 160 px square view gives a radius of 80, an inner disc of radius 56 and a
        // ring stroke of 10.
        float stroke = radius / 8f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mRecording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.7f, mPaint);
        if (mRecording) {
            // An elapsed 2500 ms out of 10000 gives a 90-degree sweep. The sweep is capped at 360
            // and starts at -90, the top of the circle.
            float sweep = 360f * (SystemClock.uptimeMillis() - mRecordStart) / MAX_RECORD_TIME;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.parseColor("#4CAF50"));
            // The rect is inset by half the stroke so that the ring's outer edge sits on the outer
            // disc's edge.
            mRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            canvas.drawArc(mRect, -90, Math.min(sweep, 360f), false, mPaint);
        }
    }
}
