/*
 * Draws a pill-shaped red badge with a white count at the top right of the view, offset by the
 * margins. Its size comes from the text size: onMeasure reserves room for the widest text "99+",
 * and onDraw fits the pill to the actual text. The setters only change state, so call redraw()
 * after changing the count or its visibility.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A red round badge with a count in its top right corner; nothing is drawn while the count is
 * hidden or zero.
 */
public class BadgeView extends View {

    private Paint mBadgePaint;
    private Paint mTextPaint;
    private boolean mShowNum = true;
    private int mBadgeNum;
    private int mMarginTop;
    private int mMarginRight;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setColor(Color.RED);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
    }

    /** Margins in dp of the badge from the view's edges. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Only top and right are kept; they move the badge down and in from the right edge, and
        // they also enlarge the measured size.
        mMarginTop = dp(top);
        mMarginRight = dp(right);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        // The measured size depends on the text size, so layout is redone.
        requestLayout();
        invalidate();
    }

    public void setShowNum(boolean showNum) {
        mShowNum = showNum;
    }

    public void setBadgeNum(int badgeNum) {
        mBadgeNum = badgeNum;
    }

    public int getBadgeNum() {
        return mBadgeNum;
    }

    public void redraw() {
        invalidate();
    }

    private String getBadgeText() {
        // Counts above 99 are capped to "99+", the widest text the view measures for.
        return mBadgeNum > 99 ? "99+" : String.valueOf(mBadgeNum);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1.8 times the text size leaves padding around the digits: a 20 px text gives a 36 px
        // high badge.
        int diameter = (int) (mTextPaint.getTextSize() * 1.8f);
        // Sized for "99+" so that a later change of count never needs a new layout.
        int width = Math.max(diameter, (int) mTextPaint.measureText("99+") + diameter / 2) + mMarginRight;
        int height = diameter + mMarginTop;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowNum || mBadgeNum <= 0) {
            return;
        }
        String text = getBadgeText();
        float diameter = mTextPaint.getTextSize() * 1.8f;
        // At least one diameter wide, so short text draws a circle and longer text widens into a
        // pill with half a diameter of padding.
        float width = Math.max(diameter, mTextPaint.measureText(text) + diameter / 2);
        float right = getWidth() - mMarginRight;
        float left = right - width;
        float top = mMarginTop;
        float bottom = top + diameter;
        // A corner radius of half the height makes both ends fully round.
        float radius = diameter / 2;
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, mBadgePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent from the centre line
        // puts the middle of the glyphs on the middle of the badge.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, (left + right) / 2, baseline, mTextPaint);
    }
}
