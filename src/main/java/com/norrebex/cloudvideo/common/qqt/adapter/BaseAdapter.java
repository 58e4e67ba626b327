package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.norrebex.cloudvideo.common.qqt.model.BaseModel;

/**
 * RecyclerView adapter base of the qqt lists: keeps the context's inflater and takes its rows as
 * a BaseModel.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Taken from the context given at construction and reused for every row.
     */
    private LayoutInflater mInflater;

    public BaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Subclasses replace their rows from the model and refresh.
     */
    public abstract void notifyDataSetChanged(BaseModel model);
}
