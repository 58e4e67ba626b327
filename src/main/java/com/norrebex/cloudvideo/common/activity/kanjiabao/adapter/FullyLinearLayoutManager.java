package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager that measures all its items, so a list inside a scroll view
 * shows in full.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Auto-measure lets the list take its full content height inside a wrap_content parent.
        setAutoMeasureEnabled(true);
    }
}
