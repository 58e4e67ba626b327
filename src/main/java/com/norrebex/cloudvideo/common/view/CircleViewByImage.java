/*
 * Tracks one finger on a round pad and turns its position into calls on ActionCallback.
 * onTouchEvent measures the touch from the view centre and moves the knob offsets mKnobX/mKnobY
 * through setKnob. Each move outside the central knob area fires one of four direction calls.
 * mMoved records whether that happened, so a lift can tell a tap on the centre from a drag. onDraw
 * paints the pad and then the knob at the stored offset.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pan/tilt joystick: a ring with a knob that follows the finger inside it. Dragging the knob
 * out of the centre reports the direction (up is forward); a tap on the centre is a centre click;
 * lifting the finger is actionUp.
 */
public class CircleViewByImage extends View {

    public interface ActionCallback {
        void forwardMove();

        void backMove();

        void leftMove();

        void rightMove();

        void centerMove();

        void centerClick();

        void actionUp();
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ActionCallback mCallback;
    private float mKnobX;
    private float mKnobY;
    /**
     * Set once the finger leaves the centre during a gesture; reset on each press.
     */
    private boolean mMoved;

    public CircleViewByImage(Context context) {
        super(context);
    }

    public CircleViewByImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleViewByImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(ActionCallback callback) {
        mCallback = callback;
    }

    /**
     * Half the shorter side, so a view that isn't square still holds a full circle.
     */
    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float getKnobRadius() {
        return getRadius() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // The farthest the knob centre may go while the knob stays inside the ring: in a 300 px
        // square view the radius is 150, the knob 50 and the limit 100.
        float limit = getRadius() - getKnobRadius();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                setKnob(dx, dy, distance, limit);
                break;
            case MotionEvent.ACTION_MOVE:
                setKnob(dx, dy, distance, limit);
                // Within one knob radius of the centre counts as the centre, not as a direction.
                if (distance <= getKnobRadius()) {
                    if (mCallback != null) {
                        mCallback.centerMove();
                    }
                    break;
                }
                mMoved = true;
                if (mCallback != null) {
                    // Vertical wins when the offsets are equal. For dx 120 and dy -160, |dy| is
                    // larger and dy is negative (screen y grows downward), so forwardMove is
                    // called.
                    if (Math.abs(dy) >= Math.abs(dx)) {
                        if (dy < 0) {
                            mCallback.forwardMove();
                        } else {
                            mCallback.backMove();
                        }
                    } else if (dx < 0) {
                        mCallback.leftMove();
                    } else {
                        mCallback.rightMove();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A centre click needs the gesture to have stayed in the centre and to end there;
                // actionUp follows either way, also on ACTION_CANCEL.
                if (!mMoved && distance <= getKnobRadius() && mCallback != null) {
                    mCallback.centerClick();
                }
                mKnobX = 0;
                mKnobY = 0;
                invalidate();
                if (mCallback != null) {
                    mCallback.actionUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setKnob(float dx, float dy, double distance, float limit) {
        // Past the limit, the offset is scaled onto the limit circle with its direction kept: dx
        // 120, dy -160 is 200 away, so with limit 100 the knob sits at 60, -80. The distance > 0
        // test keeps the division off zero.
        if (distance > limit && distance > 0) {
            mKnobX = (float) (dx * limit / distance);
            mKnobY = (float) (dy * limit / distance);
        } else {
            mKnobX = dx;
            mKnobY = dy;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#66000000"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        // Inset by 1 px so the 2 px stroke stays inside the view bounds.
        canvas.drawCircle(cx, cy, radius - 1, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Four small dots at 85% of the radius mark the directions, drawn in the white still set
        // from the ring.
        float arrow = radius * 0.15f;
        float edge = radius * 0.85f;
        canvas.drawCircle(cx, cy - edge, arrow / 2, mPaint);
        canvas.drawCircle(cx, cy + edge, arrow / 2, mPaint);
        canvas.drawCircle(cx - edge, cy, arrow / 2, mPaint);
        canvas.drawCircle(cx + edge, cy, arrow / 2, mPaint);
        mPaint.setColor(Color.parseColor("#CCFFFFFF"));
        canvas.drawCircle(cx + mKnobX, cy + mKnobY, getKnobRadius(), mPaint);
    }
}
