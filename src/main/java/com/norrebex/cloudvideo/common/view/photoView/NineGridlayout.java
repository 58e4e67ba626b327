/*
 * setImagesData rebuilds the children: one CustomImageView per picture, up to nine, along with the
 * column and row counts, then requests a new layout. onMeasure and onLayout make every child a
 * square cell derived from the width and place child i at row i/mColumns, column i%mColumns, with
 * gaps between cells. The height follows the number of rows; a null or empty list gives a view of
 * only its padding.
 */
package com.norrebex.cloudvideo.common.view.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine pictures of a post in a grid: three columns, two for four pictures; a tap reports
 * the picture's index.
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Held in a field, so click handlers made earlier call the listener from the latest
     * setImagesData.
     */
    private NineGridlayoutInter mInter;
    private int mGap;
    private int mColumns = 3;
    private int mRows;

    public interface NineGridlayoutInter {
        void ItemOnClick(int position);
    }

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setImagesData(List<Image> images, NineGridlayoutInter inter) {
        mInter = inter;
        removeAllViews();
        if (images == null || images.isEmpty()) {
            mRows = 0;
            requestLayout();
            return;
        }
        // Pictures beyond the ninth are ignored.
        int count = Math.min(images.size(), MAX_COUNT);
        mColumns = count == 4 ? 2 : 3;
        // Rounds up: 5 pictures in 3 columns give 2 rows; 4 pictures in 2 columns give 2 rows.
        mRows = (count + mColumns - 1) / mColumns;
        for (int i = 0; i < count; i++) {
            // A final copy of i for the click handler.
            final int position = i;
            CustomImageView imageView = new CustomImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUrl(images.get(i).getUrl());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInter != null) {
                        mInter.ItemOnClick(position);
                    }
                }
            });
            addView(imageView);
        }
        requestLayout();
    }

    private int getCellSize(int width) {
        // A third of the inner width less two gaps; e.g. width 330, no padding, 12 px gap:
        // (330-24)/3 = 102.
        return (width - getPaddingLeft() - getPaddingRight() - mGap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // E.g. 2 rows of 102 px with one 12 px gap give 216 px.
        int height = mRows == 0 ? 0 : mRows * cell + (mRows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, the same basis as the measured width.
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / mColumns;
            int column = i % mColumns;
            int left = getPaddingLeft() + column * (cell + mGap);
            int top = getPaddingTop() + row * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
