/*
 * Shows recorded audio messages as chat bubbles, choosing a left-side or right-side row layout for
 * each item by whether the message's recipient id matches the current account. That account is the
 * set-top-box GUID when one is configured and otherwise the user GUID; the same test later picks
 * either the peer's icon or the account's own icon. Bubble width grows with audio length. A
 * boolean list indexed like the record list decides which rows play the wave animation. A fresh
 * row is inflated on every getView call, so the holder and its tag are rebuilt each time.
 */
package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.manage.DeviceBaseInfo;
import com.norrebex.cloudvideo.common.qqt.manage.Tb_AudioRecorder;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.List;

public class AudioListAdapter extends android.widget.BaseAdapter {
    private List<Tb_AudioRecorder> tbAudioRecorderList;
    /**
     * Playback flags parallel to tbAudioRecorderList; getView reads booleanList.get(i) for every
     * position, so this list must be at least as long as the record list.
     */
    private List<Boolean> booleanList;
    private Context mContext;
    /**
     * Shared scratch field overwritten at the start of each getView; after a call it refers only
     * to the last bound row.
     */
    private ViewHolder viewHolder;
    private Tb_AudioRecorder tb_audioRecorder;
    /**
     * Captured once from DeviceBaseInfo.DEVICE_WIDTH at construction, so later changes to that
     * value do not affect this adapter.
     */
    private int deviceWidth;
    private String toUserIcon;

    public AudioListAdapter(Context context, List<Tb_AudioRecorder> tbAudioRecorders, List<Boolean> booleanList, String toUserIcon) {
        mContext = context;
        tbAudioRecorderList = tbAudioRecorders;
        this.booleanList = booleanList;
        deviceWidth = DeviceBaseInfo.DEVICE_WIDTH;
        this.toUserIcon = toUserIcon;
    }

    @Override
    public int getCount() {
        return tbAudioRecorderList.size();

    }

    @Override
    public Object getItem(int i) {
        return tbAudioRecorderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        viewHolder = null;

        tb_audioRecorder = tbAudioRecorderList.get(i);
        // An empty STB GUID means no box is configured, so the recipient is compared with the user
        // GUID; otherwise it is compared with the box GUID. A match selects the left layout, and a
        // null recipient id always falls through to the right layout.
        if (AppConfig.getInstance(mContext).getStbGUID().length() == 0) {
            if (tb_audioRecorder.getToUserId() != null
                    && tb_audioRecorder.getToUserId().equals(AppConfig.getInstance(mContext).getUserGUID())) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_audiorecorder_left, viewGroup, false);

            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_audiorecorder, viewGroup, false);

            }
        } else {
            if (tb_audioRecorder.getToUserId() != null
                    && tb_audioRecorder.getToUserId().equals(AppConfig.getInstance(mContext).getStbGUID())) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_audiorecorder_left, viewGroup, false);

            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_audiorecorder, viewGroup, false);

            }
        }

        // The incoming convertView was replaced by one of the inflations above, so a new holder is
        // built for every call.
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        // The tip is shown when isUnread() is true and hidden when it is false.
        if(tb_audioRecorder.isUnread()){
            viewHolder.item_tips.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_tips.setVisibility(View.GONE);
        }

        // Width is deviceWidth times getPercent(length). For example, on a 1080-pixel device a
        // 30-second clip gives 0.30 and 324 px, while a 90-second clip is capped at 0.6 and 648
        // px.
        viewHolder.tvBGAudioLength.setWidth((int) (deviceWidth * getPercent(tb_audioRecorder.getAudioLength())));


        // Appends two apostrophes as a seconds mark, so 30 is shown as 30''.
        viewHolder.tvAudioLength.setText(tb_audioRecorder.getAudioLength() + "''");

        // The wave's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) viewHolder.ivWave.getBackground();
        if (booleanList.get(i)) {
            animationDrawable.start();
        } else {
            // Jumping to frame 0 before stopping leaves non-playing rows on a static first frame
            // instead of wherever the animation last was.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }

        // Repeats the layout test above so each avatar matches its side: matching rows load
        // toUserIcon from the constructor, and all others load the account icon from AppConfig,
        // circle-cropped with the default_people placeholder.
        if (AppConfig.getInstance(mContext).getStbGUID().length() == 0) {
            if (tb_audioRecorder.getToUserId() != null
                    && tb_audioRecorder.getToUserId().equals(AppConfig.getInstance(mContext).getUserGUID())) {
                Glide.with(mContext).load(toUserIcon).
                        placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(viewHolder.imgHead);
            } else {
                Glide.with(mContext).load(AppConfig.getInstance(mContext).getUserIcon()).
                        placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(viewHolder.imgHead);
            }
        } else {
            if (tb_audioRecorder.getToUserId() != null
                    && tb_audioRecorder.getToUserId().equals(AppConfig.getInstance(mContext).getStbGUID())) {
                Glide.with(mContext).load(toUserIcon).
                        placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(viewHolder.imgHead);
            } else {
                Glide.with(mContext).load(AppConfig.getInstance(mContext).getUserIcon()).
                        placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(viewHolder.imgHead);
            }
        }


        return view;
    }

    /**
     * Shared field that holds only the drawable of the most recently bound row.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Returns length/100 for lengths up to 60 and 0.6 above that, so 5 gives 0.05 and 61 gives
     * 0.6. There is no lower clamp, so a length of 0 yields a zero-width bar.
     */
    private float getPercent(int length) {
        return length <= 60 ? (float) length / 100 : (float) 0.6;
    }

    /**
     * Caches the five child views of one inflated row so getView does not repeat the lookups.
     */
    static class ViewHolder {
        public ImageView ivWave;
        public ImageView imgHead;
        private TextView tvBGAudioLength;
        private TextView tvAudioLength;
        private TextView item_tips;

        public ViewHolder(View view) {
            tvAudioLength = (TextView) view.findViewById(R.id.Layout_Item_AudioRecorder_tvAudioLength);
            tvBGAudioLength = (TextView) view.findViewById(R.id.Layout_Item_AudioRecorder_tvBGAudioLength);
            ivWave = (ImageView) view.findViewById(R.id.Layout_Item_AudioRecorder_ivWave);
            item_tips = (TextView) view.findViewById(R.id.item_tips);
            imgHead = (ImageView) view.findViewById(R.id.img_head);
        }
    }
}
