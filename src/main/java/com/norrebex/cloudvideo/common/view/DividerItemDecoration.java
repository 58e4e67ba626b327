/*
 * getItemOffsets reserves a gap of the divider's thickness after each item, and onDraw paints the
 * drawable into that gap for every visible child, spanning the list's padded width or height.
 * Without a drawable, no space is reserved and nothing is drawn. Any orientation other than
 * VERTICAL is laid out as horizontal.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the items of a RecyclerView list: below each item for VERTICAL (1),
 * right of each item for HORIZONTAL (0). Its thickness is the drawable's own size, at least 1 px.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDividerDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    private int getThickness() {
        // The intrinsic size may be -1 for a drawable that has none, as with a ColorDrawable; the
        // floor then gives a 1 px line.
        int size = mOrientation == VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            // The space goes under the item, where onDraw paints, and comes after the last item
            // too.
            outRect.set(0, 0, 0, getThickness());
        } else {
            outRect.set(0, 0, getThickness(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int thickness = getThickness();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                // Starts past the child's bottom margin, so the line sits in the reserved gap
                // rather than over the margin.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the list between its left and right padding.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness);
            } else {
                // Starts past the child's right margin, inside the gap reserved on the right.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + thickness, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
