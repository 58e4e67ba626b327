package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List adapter with sticky date headers for the camera alarm and offline lists; in edit mode
 * (0 off, 1 on) rows are checked by record id.
 */
public abstract class KanJiaBaoMobileEditStickBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    protected int mEditMode = 0;

    public int getEditMode() {
        return mEditMode;
    }

    /**
     * Implementations store the mode in mEditMode, which getEditMode returns.
     */
    public abstract void setEditMode(int editMode);

    /**
     * The keys are record ids, and each value is that row's checked state.
     */
    public abstract HashMap<Long, Boolean> getIDSelectCheckBox();
}
