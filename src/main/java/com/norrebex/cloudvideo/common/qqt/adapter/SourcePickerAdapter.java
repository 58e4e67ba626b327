/*
 * Shows cloud files in a recycler list, marks videos with a badge, and dims and ticks the files
 * that SourcePickerManager reports as selected. Selection state is not kept here: it is only read
 * at bind time, so a host that changes the selection must notify the adapter before the marks
 * update. Taps on a row and taps on its check icon go to one OnItemClickListener as separate
 * callbacks, each with the bound position.
 */
package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.util.SourcePickerManager;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CloudRows;

import java.util.List;

/**
 * Grid of the user's cloud files with a check mark on the ones chosen in SourcePickerManager.
 */
public class SourcePickerAdapter extends RecyclerView.Adapter<SourcePickerAdapter.MediaHolder> {

    private Context mContext;
    /**
     * The list is held exactly as passed, with no copy made. A null list shows no rows.
     */
    private List<CloudRows> mMediaFileList;
    private OnItemClickListener mOnItemClickListener;

    public SourcePickerAdapter(Context context, List<CloudRows> files) {
        mContext = context;
        mMediaFileList = files;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is outside 0 to size
     * minus 1, for example position 5 in a five-item list.
     */
    public CloudRows getCloudRows(int position) {
        if (mMediaFileList == null || position < 0 || position >= mMediaFileList.size()) {
            return null;
        }
        return mMediaFileList.get(position);
    }

    @Override
    public int getItemCount() {
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, final int position) {
        CloudRows cloudRows = mMediaFileList.get(position);
        // Any type containing "video", such as "video/mp4", shows the badge. A null type counts as
        // not a video.
        if (cloudRows.getFileType() != null && cloudRows.getFileType().contains("video")) {
            holder.mImageGif.setVisibility(View.VISIBLE);
        } else {
            holder.mImageGif.setVisibility(View.GONE);
        }
        // Selected files get a translucent black filter and the checked icon. Both branches set
        // both views, so a recycled holder keeps nothing from its previous row.
        if (SourcePickerManager.getInstance().isSelected(cloudRows)) {
            holder.mImageView.setColorFilter(Color.parseColor("#77000000"));
            holder.mImageCheck.setImageResource(R.mipmap.icon_image_checked);
        } else {
            holder.mImageView.setColorFilter(null);
            holder.mImageCheck.setImageResource(R.mipmap.icon_image_check);
        }
        // getCloudFile() is the image source, and the default people drawable is shown until the
        // image arrives.
        Glide.with(mContext).load(cloudRows.getCloudFile()).placeholder(R.drawable.default_people).into(holder.mImageView);

        // Listeners are set again on every bind with that bind's position. With no listener set,
        // taps do nothing.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMediaClick(v, position);
                }
            }
        });
        holder.mImageCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMediaCheck(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MediaHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ImageView mImageView;
        ImageView mImageCheck;
        ImageView mImageGif;

        MediaHolder(View itemView) {
            super(itemView);
            mItemView = itemView.findViewById(R.id.srl_item);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_item_image);
            mImageCheck = (ImageView) itemView.findViewById(R.id.iv_item_check);
            mImageGif = (ImageView) itemView.findViewById(R.id.iv_item_gif);
        }
    }

    /**
     * onMediaClick is for a tap on the row and onMediaCheck is for a tap on the check icon. Both
     * pass the position given at bind time.
     */
    public interface OnItemClickListener {
        void onMediaClick(View view, int position);

        void onMediaCheck(View view, int position);
    }
}
