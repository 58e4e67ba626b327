package com.norrebex.cloudvideo.common.activity.info;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * Grid of the pictures chosen for upload; a row's image is a drawable id (the "add" tile) or a
 * file path or address, loaded by Glide.
 */
public class AdapterUploadGridView extends SimpleAdapter {

    private Context mContext;

    public AdapterUploadGridView(Context context, List<? extends Map<String, ?>> data, int resource,
                                 String[] from, int[] to) {
        super(context, data, resource, from, to);
        mContext = context;
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        try {
            // A value that parses as an int is taken as a drawable id. Anything else, such as a
            // path or address, goes to Glide.
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Glide.with(mContext).load(value).centerCrop().into(v);
        }
    }
}
