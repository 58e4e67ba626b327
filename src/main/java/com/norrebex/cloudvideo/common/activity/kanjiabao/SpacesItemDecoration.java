package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a space (in px) after each item of a list: to its right for a HORIZONTAL list, below it
 * for a VERTICAL one.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int orientation;

    public SpacesItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than HORIZONTAL is treated as vertical. The last item also gets
        // the space.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
