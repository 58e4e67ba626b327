package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

/**
 * RecyclerView adapter of the camera record lists that have an edit mode (0 off, 1 on) in which
 * rows are checked by record id.
 */
public abstract class KanJiaBaoMobileEditAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 0 means off and 1 means on. Subclasses keep it in step with getEditMode and setEditMode.
     */
    protected int mEditMode = 0;

    public abstract int getEditMode();

    public abstract void setEditMode(int editMode);

    /**
     * Keys are record ids; a true value marks a checked row.
     */
    public abstract HashMap<Long, Boolean> getIDSelectCheckBox();
}
