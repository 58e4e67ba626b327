/*
 * Fills a picker grid with server-supplied images and marks the item at changePos as chosen by
 * dimming it and showing the checked icon. Callers replace the list and the chosen position
 * together through notifyDataSetChanged(List, int). Taps on the image area and on the check icon
 * are passed to an OnItemClickListener as separate callbacks, each with the row position.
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetImageListBean;
import com.xzh.imagepicker.manager.ConfigManager;
import com.xzh.imagepicker.view.SquareImageView;
import com.xzh.imagepicker.view.SquareRelativeLayout;

import java.util.List;

/**
 * 图片选择适配器
 */
public class ChangeImageAdapter extends
        RecyclerView.Adapter<ChangeImageAdapter.BaseHolder> {

    private Context mContext;
    // 数据源
    private List<GetImageListBean> mMediaFileList;
    // 条目点击的监听
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so the first item shows as selected until a position is passed in; any negative
     * value marks no item.
     */
    private int changePos;

    // 选择模式，多选还是单选
    private int mSelectionMode;

    public ChangeImageAdapter(Context context, List<GetImageListBean> files) {
        mContext = context;
        this.mMediaFileList = files;
        mSelectionMode = ConfigManager.getInstance().getSelectionMode();
    }

    /**
     * Replaces the list and the selection together and then redraws every row; pass a negative
     * position to clear the mark.
     */
    public void notifyDataSetChanged(List<GetImageListBean> files, int pos) {
        this.mMediaFileList = files;
        this.changePos = pos;
        super.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so binding never indexes into it.
        if (mMediaFileList == null)
            return 0;
        return mMediaFileList.size();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_picker_image, null);
        return new MediaHolder(view);

    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        GetImageListBean mediaFile = mMediaFileList.get(position);
        // This cast holds because onCreateViewHolder only ever creates MediaHolder.
        MediaHolder mha = (MediaHolder) holder;
        bindMedia(mha, mediaFile, position);
        // Click handlers are attached only when a listener is already set at bind time; rows bound
        // earlier get none until they are rebound. Each handler reports the position captured when
        // the row was bound.
        if (mOnItemClickListener != null) {
            holder.mSquareRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onMediaClick(v, position);

                }
            });

            if (holder instanceof MediaHolder) {
                mha.mImageCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mOnItemClickListener.onMediaCheck(v, position);
                    }
                });
            }
        }

    }

    /**
     * 绑定图片条目
     */
    private void bindMedia(MediaHolder holder, GetImageListBean mediaFile, int position) {

        String path = mediaFile.getImageUrl();

        // The GIF badge is hidden for every item.
        holder.mImageGif.setVisibility(View.GONE);

        if (changePos >= 0 && changePos == position) {
            // Applies a translucent black tint over the chosen image and shows the checked icon on
            // it.
            holder.mImageView.setColorFilter(Color.parseColor("#77000000"));
            holder.mImageCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_image_checked));
        } else {
            // Both the tint and the icon are reset for unchosen rows because recycled holders may
            // still carry the selected state from an earlier position.
            holder.mImageView.setColorFilter(null);
            holder.mImageCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_image_check));
        }

        // Any exception thrown while starting the Glide load is printed instead of propagated, so
        // one bad URL does not break binding.
        try {
            Glide.with(mContext).load(path).placeholder(R.drawable.default_people).into(holder.mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }




    }

    /**
     * Holds the square container that serves as the click target for the image area.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        public SquareRelativeLayout mSquareRelativeLayout;

        public BaseHolder(View itemView) {
            super(itemView);
            mSquareRelativeLayout = (SquareRelativeLayout) itemView.findViewById(R.id.srl_item);

        }
    }

    /**
     * 图片的ViewHolder
     */
    class MediaHolder extends BaseHolder {
        public SquareImageView mImageView;
        public ImageView mImageCheck;
        public ImageView mImageGif;


        public MediaHolder(View itemView) {
            super(itemView);
            mImageView = (SquareImageView) itemView.findViewById(R.id.iv_item_image);
            mImageCheck = (ImageView) itemView.findViewById(R.id.iv_item_check);
            mImageGif = (ImageView) itemView.findViewById(R.id.iv_item_gif);
        }
    }

    /**
     * Must be called before rows are bound, because onBindViewHolder only wires clicks when a
     * listener is present.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 接口回调条目的点击，图片的选择checkbox
     */
    public interface OnItemClickListener {
        /**
         * 图片区域的点击事件监听
         */
        void onMediaClick(View view, int position);

        /**
         * 图片的选择checkbox按钮的点击事件监听
         */
        void onMediaCheck(View view, int position);

    }
}
