/*
 * Supplies the rows of a playback control strip in one of two working modes: speed labels shown as
 * text, or function icons shown as images. The mode set through setType picks both the holder
 * class built in onCreateViewHolder and the contents that getItemCount rebuilds through initData
 * on every call. A tap reports the row's position together with the mode, and the caller maps that
 * pair to an action.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KanJiaBaoLookBackItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private OnItemClickListener listener;


    /**
     * Holds Strings in speed mode and Integer drawable ids in function mode; onBindViewHolder
     * casts each element according to the current type.
     */
    private List<Object> ItemList;
    private int type = SPEED_TYPE;
    /**
     * The three mode values only need to differ from each other, and type starts as SPEED_TYPE.
     */
    public static final int SPEED_TYPE = 0X1232;
    public static final int FUNCTION_TYPE = 0X1233;
    public static final int SOURCE_TYPE = 0X1234;
    public KanJiaBaoLookBackItemAdapter(Context context) {
        this.context = context;
    }
    /**
     * Replaces ItemList with a fresh list for speed or function mode; for any other type the
     * previous list is left in place.
     */
    private void initData() {
        switch (type) {
            case SPEED_TYPE:
                // Speed labels in display order, so position 0 is normal speed, position 1 is
                // 0.5X, and so on up to 8.0X at position 4.
                ItemList = new ArrayList<Object>(Arrays.asList(
                        new String[]{"正常", "0.5X","2.0X", "4.0X",
                                "8.0X"}));
                break;
            case FUNCTION_TYPE:
                // Three function icons, reported to the listener by their position 0 to 2 together
                // with FUNCTION_TYPE.
                ItemList = new ArrayList<Object> (Arrays.asList(
                        new Integer[]{
                                R.drawable.kanjiabao_look_back_vediocall, R.drawable.kanjiabao_look_back_item_camera,
                                R.drawable.kanjiabao_look_back_item_recording}));
                break;
        }
    }

    /**
     * Only stores the mode; the list is rebuilt on the next getItemCount call.
     */
    public void setType(int type) {
        this.type = type;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView LookBackControlItemViewID;

        public ImageViewHolder(View itemView) {
            super(itemView);
            LookBackControlItemViewID = (ImageView) itemView.findViewById(R.id.LookBackControlItemViewID);

        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView LookBackControlItemViewID;

        public TextViewHolder(View itemView) {
            super(itemView);
            LookBackControlItemViewID = (TextView) itemView.findViewById(R.id.LookBackControlItemViewID);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The holder class follows the adapter-wide type rather than viewType, so all rows share
        // one layout per mode.
        switch (type){
            case SPEED_TYPE:
                return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.kanjiabao_look_back_item_text, parent, false));
            case FUNCTION_TYPE:
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.kanjiabao_look_back_item_img, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(position==ItemList.size()){

            return;
        }
        // Each case casts to the holder class and element type that onCreateViewHolder and
        // initData produce for the same mode.
        switch (type){
            case SPEED_TYPE:
                ((TextViewHolder)holder).LookBackControlItemViewID.setText((String) ItemList.get(position));
                break;
            case FUNCTION_TYPE:
                ((ImageViewHolder)holder).LookBackControlItemViewID.setImageResource((Integer) ItemList.get(position));
                break;

            case SOURCE_TYPE:

                break;
        }
        // Position is fixed when the row is bound, while the listener and type fields are read
        // when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position,type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rebuilding before counting means a new type takes effect on the next count query; speed
        // mode gives 5 rows and function mode gives 3.
        initData();
        return ItemList.size() ;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Position indexes the list for the given mode; for example (2, SPEED_TYPE) is the 2.0X
         * label.
         */
        void onClick(int position,int Type);
    }
}
