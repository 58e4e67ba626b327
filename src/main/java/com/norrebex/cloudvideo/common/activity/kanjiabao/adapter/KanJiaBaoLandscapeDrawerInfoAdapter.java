/*
 * Supplies the entries of a landscape-mode drawer in one of two modes: a row of function icons or
 * a pair of quality choices. Each entry is an int array whose first slot is the value reported to
 * the click listener. The mode set through setType decides which holder class onCreateViewHolder
 * builds and which entries initData loads, and getItemCount rebuilds the list on every call.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrebex.cloudvideo.common.R;

import java.util.ArrayList;
import java.util.List;

public class KanJiaBaoLandscapeDrawerInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private OnItemClickListener listener;
    /**
     * When true, the function list drops the video call and share entries, leaving three icons.
     */
    private Boolean isShare;
    //控制页面
    private int[] videoCall =  { R.string.LiveVideoEvmVideoCallText, R.drawable.kanjiabao_landscape__vediocall };
    /**
     * Function entries are {label string id, drawable id}: a click reports the string id, and the
     * row shows the drawable.
     */
    private int[] ScreenShort =  { R.string.LiveVideoEvmScreenShortText, R.drawable.kanjiabao_landscape_camera};
    private int[] Record =  { R.string.LiveVideoEvmRecordText, R.drawable.kanjiabao_landscape_recording };
    private int[] Eye =  { R.string.LiveVideoEvmEyeText, R.drawable.kanjiabao_landscape_multiview };
    private int[] Share =  { R.string.LiveVideoEvmShareText, R.drawable.kanjiabao_look_back_item_share};
    //hd
    private int[] HD =  { 1, R.string.LiveVideoEvmVideoHDText };
    /**
     * Quality entries are {1 or 0, string id}: a click reports the leading 1 for HD or 0 for SD,
     * not a resource id.
     */
    private int[] SD =  { 0, R.string.LiveVideoEvmSDText };
    private List<int[]> item = new ArrayList<>();
    /**
     * The two mode values only need to differ from each other, and Type starts as FUNCTION_TYPE.
     */
    private int Type = FUNCTION_TYPE;
    public static final int FUNCTION_TYPE = 0x123432;
    public static final int HD_TYPE = 0x123433;
    public KanJiaBaoLandscapeDrawerInfoAdapter(Context context,boolean isShare) {
        this.context = context;
        this.isShare = isShare;
    }
    /**
     * Clears the list and then refills it from the current Type and isShare, so repeated calls
     * never duplicate entries; a Type matching neither case leaves it empty.
     */
    private void initData() {
        item.clear();
        switch (Type) {
            case FUNCTION_TYPE:
                if(!isShare){
                    item.add(videoCall);
                }
                item.add(ScreenShort);
                item.add(Record);
                item.add(Eye);
                if(!isShare) {
                    item.add(Share);
                }
                break;
            case HD_TYPE:
                item.add(HD);
                item.add(SD);
                break;
        }
    }

    /**
     * Only stores the mode; the list is rebuilt on the next getItemCount call, and holders created
     * after this call use the new mode.
     */
    public void setType(int type) {
        Type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class follows the adapter-wide Type rather than viewType, so every row in one
        // mode uses the same layout.
        switch (Type) {
            case FUNCTION_TYPE:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.kanjiabao_landscape_drawer_layout, parent, false));

            case HD_TYPE:
                return new HDViewHolder(LayoutInflater.from(context).inflate(R.layout.kanjiabao_landscape_drawer_hd_layout, parent, false));
        }
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView landscapeControlViewID;

        public ViewHolder(View itemView) {
            super(itemView);
            landscapeControlViewID = (ImageView) itemView.findViewById(R.id.landscapeControlViewID);

        }
    }

    class HDViewHolder extends RecyclerView.ViewHolder {
        public HDViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Function rows show the drawable from slot 1; HD rows keep whatever their layout already
        // holds.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).landscapeControlViewID.setImageResource(item.get(position)[1]);
        }

        if (holder instanceof HDViewHolder) {
            HDViewHolder hdViewHolder = (HDViewHolder) holder;

        }

        // The listener is read when the click happens, so one set after binding still receives it;
        // position is fixed when the row is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item.get(position)[0]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rebuilding here keeps the list in step with Type and isShare before any position is
        // bound; in function mode the count is 5, or 3 when isShare is true.
        initData();
        if(Type==FUNCTION_TYPE)
            return item.size();
        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives slot 0 of the clicked entry: a string resource id in function mode, or 1 or 0 in HD
     * mode.
     */
    public interface OnItemClickListener {
        void onClick(int TextId);
    }
}
