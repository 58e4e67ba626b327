/*
 * Draws a column of letters, one equal-height cell each, and turns the vertical position of a
 * touch into a cell index. While a finger moves, each change of index sets mChoose, passes that
 * letter to the listener, shows it in the dialog text view if one is set, and redraws so the
 * chosen letter stands out. Lifting or cancelling clears the choice and hides the dialog. setA_Z
 * replaces the letters and resets the choice, so an index from the old array is never drawn as
 * chosen.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of a list: touching a letter reports it and shows it large in the
 * dialog text view. The letters are A-Z and "#" until setA_Z gives the list's own.
 */
public class NewSideBar extends View {

    private String[] mLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index of the highlighted letter; -1 means none and matches no cell in onDraw.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private onLetterTouchedChangeListener mListener;

    public interface onLetterTouchedChangeListener {
        void onTouchedLetterChange(String letter);
    }

    public NewSideBar(Context context) {
        super(context);
    }

    public NewSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setA_Z(String[] letters) {
        mLetters = letters;
        mChoose = -1;
        invalidate();
    }

    public void setTextViewDialog(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnLetterTouchedChangeListener(onLetterTouchedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters == null || mLetters.length == 0) {
            return;
        }
        int width = getWidth();
        // Each letter gets getHeight()/length pixels; e.g. 540 px for 27 letters gives 20 px
        // cells.
        float cell = (float) getHeight() / mLetters.length;
        // Text is 80% of the cell but never larger than 13 sp, so a short list does not get
        // oversized letters.
        float size = Math.min(cell * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the glyph vertically in cell i: ascent is negative, so subtracting half of
            // ascent+descent moves the baseline down by half the text height.
            float y = cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mLetters[i], width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mLetters == null || mLetters.length == 0) {
            // The touch is still consumed when there are no letters, so it does not pass to views
            // behind.
            return true;
        }
        // Maps y to a cell; with a height of 540 and 27 letters, y=105 gives 105/540*27=5.25,
        // which is index 5 ("F"). A drag above or below the view gives an out-of-range index,
        // which is filtered below.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a new, in-range index fires the listener, so a finger resting in one cell
                // reports its letter once.
                if (index != mChoose && index >= 0 && index < mLetters.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchedLetterChange(mLetters[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(mLetters[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
