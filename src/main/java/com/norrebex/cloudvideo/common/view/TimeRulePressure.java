/*
 * Keeps one value, mCurrentTime, the second shown under the centre line, and derives every x
 * position from it through timeToX at a fixed 30 seconds per dp. Drags turn finger movement into
 * seconds and, like move(), go through setCurrentTime, which clamps, redraws and notifies the
 * listener. onDraw paints in this order: background, recorded parts, ten-minute ticks with hour
 * labels, the date at the top left, then the pointer line with its time. Later items cover earlier
 * ones.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The playback time ruler of one day: the recorded parts (yellow) on a 24-hour scale that is
 * dragged sideways under a fixed pointer in the middle. The time under the pointer, in seconds of
 * the day, goes to the OnTimeChangedListener when the ruler is dragged or moved.
 */
public class TimeRulePressure extends View {

    /**
     * Last second of the day, 86399; times are clamped to 0..MAX_TIME.
     */
    public static final int MAX_TIME = 24 * 60 * 60 - 1;

    /**
     * A recorded span in seconds of the day, drawn from startTime to endTime.
     */
    public static class TimePart {
        public int startTime;
        public int endTime;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int timeStamp);
    }

    protected int mBackgroundColor = Color.parseColor("#F2F2F2");
    protected int mScaleColor = Color.parseColor("#999999");
    protected int mTextColor = Color.parseColor("#666666");
    protected int mPartColor = Color.parseColor("#FFC107");
    protected int mPointerColor = Color.parseColor("#F44336");

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TimePart> mTimePartList = new ArrayList<>();
    private String mDate = "";
    private int mCurrentTime;
    /**
     * 3600 s over 120 dp is 30 s per dp; on a density-3 screen that is 3600/360 = 10 s per pixel.
     */
    private float mSecondsPerPixel;
    private float mLastX;
    private OnTimeChangedListener mListener;

    public TimeRulePressure(Context context) {
        this(context, null);
    }

    public TimeRulePressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRulePressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // One hour spans 120 dp.
        mSecondsPerPixel = 3600f / (120 * density);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public static String formatTimeHHmmss(int timeStamp) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", timeStamp / 3600, timeStamp % 3600 / 60, timeStamp % 60);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    /**
     * The recorded parts of the given day; null for none.
     */
    public void setTimePartList(List<TimePart> timePartList, String date) {
        // The given list itself is kept, so the caller's later changes to it appear at the next
        // redraw.
        mTimePartList = timePartList == null ? new ArrayList<TimePart>() : timePartList;
        mDate = date == null ? "" : date;
        invalidate();
    }

    /**
     * Puts the given second of the day under the pointer.
     */
    public void move(int timeStamp) {
        setCurrentTime(timeStamp);
    }

    public int getCurrentPointerTime() {
        return mCurrentTime;
    }

    private void setCurrentTime(int timeStamp) {
        // Clamps: -20 gives 0 and 90000 gives 86399. The listener fires on every call, even if the
        // value is unchanged.
        mCurrentTime = Math.max(0, Math.min(MAX_TIME, timeStamp));
        invalidate();
        if (mListener != null) {
            mListener.onTimeChanged(mCurrentTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left moves forward in time; at 10 s/px a 3.5 px move gives 35
                // s. The fraction is truncated, and mLastX is updated only when delta is nonzero,
                // so small moves add up until they make a whole second.
                int delta = (int) ((mLastX - event.getX()) * mSecondsPerPixel);
                if (delta != 0) {
                    mLastX = event.getX();
                    setCurrentTime(mCurrentTime + delta);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float timeToX(int timeStamp) {
        // The view's centre shows mCurrentTime; e.g. width 1080, current 3000, 10 s/px: time 3600
        // maps to 540+60=600.
        return getWidth() / 2f + (timeStamp - mCurrentTime) / mSecondsPerPixel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(mBackgroundColor);

        mPaint.setColor(mPartColor);
        float partTop = height * 0.45f;
        for (int i = 0; i < mTimePartList.size(); i++) {
            TimePart part = mTimePartList.get(i);
            // Each part is clamped to the view edges so only its visible part is drawn. A part
            // fully off screen gives right <= left and is skipped.
            float left = Math.max(0, timeToX(part.startTime));
            float right = Math.min(width, timeToX(part.endTime));
            if (right > left) {
                canvas.drawRect(left, partTop, right, height, mPaint);
            }
        }

        mPaint.setStrokeWidth(1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The first tick is the time at the left edge rounded down to a multiple of 600 s, not
        // below 0. E.g. current 3000, width 1080, 10 s/px: 3000-5400 is negative, so the first
        // tick is 0.
        int firstTick = Math.max(0, (int) ((mCurrentTime - width / 2f * mSecondsPerPixel) / 600) * 600);
        // Runs up to 86400 so the 24:00 mark is drawn, and stops once a tick is past the right
        // edge.
        for (int t = firstTick; t <= MAX_TIME + 1; t += 600) {
            float x = timeToX(t);
            if (x > width) {
                break;
            }
            boolean hour = t % 3600 == 0;
            mPaint.setColor(mScaleColor);
            canvas.drawLine(x, height, x, height - (hour ? height * 0.4f : height * 0.2f), mPaint);
            if (hour) {
                mPaint.setColor(mTextColor);
                canvas.drawText(String.format(Locale.getDefault(), "%02d:00", t / 3600), x, height * 0.35f, mPaint);
            }
        }

        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mTextColor);
        // A baseline at -ascent+2 puts the top of the text about 2 px below the top edge.
        canvas.drawText(mDate, 4, -mPaint.ascent() + 2, mPaint);

        mPaint.setColor(mPointerColor);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawLine(width / 2f, 0, width / 2f, height, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatTimeHHmmss(mCurrentTime), width / 2f + 6, -mPaint.ascent() + 2, mPaint);
        mPaint.setStrokeWidth(1);
    }
}
