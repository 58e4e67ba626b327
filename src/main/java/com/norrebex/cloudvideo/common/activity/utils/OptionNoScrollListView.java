/*
 * ListView that measures itself tall enough to show every row, so a scrolling parent can host it
 * without the list needing to scroll on its own.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OptionNoScrollListView extends ListView {
    public OptionNoScrollListView(Context context) {
        super(context);
    }

    public OptionNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionNoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
        // With AT_MOST and this bound, ListView sums the heights of all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
