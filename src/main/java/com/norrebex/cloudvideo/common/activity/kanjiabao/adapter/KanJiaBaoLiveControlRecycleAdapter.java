/*
 * Drives the live-view control bar, where each entry is {label string id, normal icon, selected
 * icon}. The entry whose label id equals currentControlTextId is drawn with its selected icon. A
 * tap stores the tapped label id, hands it to the listener and redraws every row, and
 * JumpStartPage does the same for the start entry chosen at construction. The label id therefore
 * serves both as the identity of an entry and as the value passed to callers.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.util.ArrayList;
import java.util.List;

public class KanJiaBaoLiveControlRecycleAdapter extends RecyclerView.Adapter<KanJiaBaoLiveControlRecycleAdapter.ViewHolder> {
    private String TAG = "KanJiaBaoLiveControlRecycleAdapter";

    private Context context;
    private OnItemClickListener listener;
    //选中状态的ID
    private int currentControlTextId = 0;
    //页面进入时候默认的ID
    private int startPageTextId = 0;
    /**
     * Order here is the display order; each constructor fills the list once and nothing changes it
     * afterwards.
     */
    private List<int[]> item = new ArrayList<>();

    //控制页面
    private int[] Control = {R.string.LiveVideoEvmControlText, R.drawable.kanjiabao_52_control_img_a, R.drawable.kanjiabao_control_img_f};
    /**
     * Slot 0 is both the label and the selection key, slot 1 is the icon when not selected, and
     * slot 2 is the icon when selected.
     */
    private int[] Voice =
            { R.string.LiveVideoEvmVoiceText, R.drawable.kanjiabao_52_voice_a,
            R.drawable.kanjiabao_voice_f };
    private int[] ScreenShort = { R.string.LiveVideoEvmScreenShortText, R.drawable.kanjiabao_52_screenshort_a, R.drawable.kanjiabao_screenshot_f };
    private int[] HD =
            { R.string.LiveVideoEvmHDText, R.drawable.kanjiabao_52_hd_a,
                    R.drawable.kanjiabao_hd_f };
    private int[] Record =
            { R.string.LiveVideoEvmRecordText, R.drawable.kanjiabao_52_record_a,
                    R.drawable.kanjiabao_record_f };
    private int[] CallPolice =
            { R.string.LiveVideoEvmCallPoliceText, R.drawable.kanjiabao_52_call_police_a,
                    R.drawable.kanjiabao_call_police_f };
    private int[] Eye =
            { R.string.LiveVideoEvmEyeText, R.drawable.kanjiabao_52_eye_a,
                    R.drawable.kanjiabao_eye_f };
    private int[] Share =
            { R.string.LiveVideoEvmShareText, R.drawable.kanjiabao_52__landscape_share_a,
                    R.drawable.kanjiabao_landscape_share_f };

    /**
     * 构造分享时候的界面
     */
    public KanJiaBaoLiveControlRecycleAdapter(Context context){
        // Share-page layout: four fixed entries, with screenshot as both the initial selection and
        // the start page.
        this.context = context;
        item.add(ScreenShort);
        item.add(HD);
        item.add(Record);
        item.add(Eye);
        currentControlTextId=item.get(0)[0];
        startPageTextId=item.get(0)[0];
    }

    /**
     * 构造函数，是否显示控制选项
     *
     * @param showControl
     */
    public KanJiaBaoLiveControlRecycleAdapter(Context context, boolean showControl, boolean showVoice) {
        this.context = context;
        if (showControl) {
            item.add(Control);
        }
        item.add(ScreenShort);
        if(showVoice)
            item.add(Voice);
        item.add(HD);
        item.add(Record);
        item.add(Eye);
        item.add(Share);

        // The first entry starts selected: Control when showControl is true, otherwise
        // ScreenShort.
        currentControlTextId = item.get(0)[0];
        // Without the control entry, the start page is whatever sits at index 3. That is Record
        // when showVoice is true (ScreenShort, Voice, HD, Record), and Eye when it is false
        // (ScreenShort, HD, Record, Eye).
        startPageTextId = showControl ? item.get(0)[0] : item.get(3)[0];

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.live_control_item_layout, null);

        //兼容6.0以下版本,图标居中显示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            ((ImageView) mView.findViewById(R.id.ControlViewID)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ViewHolder vh = new ViewHolder(mView);
        return vh;
    }

    /**
     * 跳转到起始页面
     */
    public void JumpStartPage() {
        // The selection is reset even with no listener set, but the callback and redraw only run
        // when one is set, so in that case the new selection appears on the next bind.
        currentControlTextId = startPageTextId;
        if (listener != null) {
            listener.onClick(currentControlTextId);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Matching on label ids rather than positions keeps the selected state correct on every
        // rebind, and at most one row matches because each entry uses a different string resource.
        if (currentControlTextId == item.get(position)[0]) {
            holder.ControlViewID.setImageResource(item.get(position)[2]);
        } else {
            holder.ControlViewID.setImageResource(item.get(position)[1]);
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_tip)).setText(item.get(position)[0]);
        Log.i(TAG,"position="+position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped entry is stored before the callback, so the listener and
                // getCurrentPosition already see the new id. notifyDataSetChanged then redraws
                // every row so the old selection goes back to its normal icon, but only when a
                // listener is set.
                currentControlTextId = item.get(position)[0];
                if (listener != null) {
                    listener.onClick(currentControlTextId);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    /**
     * Returns the selected entry's label string id, not an adapter position.
     */
    public int getCurrentPosition() {
        return currentControlTextId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //回调接口
    public interface OnItemClickListener {
        /**
         * Receives the label string id of the entry chosen by a tap or by JumpStartPage.
         */
        void onClick(int TextId);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ControlViewID;
        public ViewHolder(View itemView) {
            super(itemView);
            ControlViewID = (ImageView) itemView.findViewById(R.id.ControlViewID);
        }
    }
}
