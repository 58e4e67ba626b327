/*
 * When the finger lifts over the right compound drawable, calls the listener instead of the normal
 * EditText handling; all other touches pass through unchanged.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that reports a tap on its right compound drawable.
 */
public class XEditText extends EditText {

    private DrawableRightListener mRightListener;

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mRightListener != null) {
            // getCompoundDrawables returns left, top, right, bottom; index 2 is the right
            // drawable.
            Drawable right = getCompoundDrawables()[2];
            // The hit area runs from the drawable's left edge to the view's right edge, allowing
            // for right padding; e.g. width 600, padding 20, drawable 40 gives x >= 540. Only x is
            // checked.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                mRightListener.onDrawableRightClick(this);
                // Returning true skips the EditText handling of this up event.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
