/*
 * Shows alarm records in a RecyclerView, sorted newest first. A date header appears on the first
 * record of each calendar day, and each row also shows the time, the alarm kind, an unread marker,
 * the source name looked up by sn, a checkbox in edit mode and a Glide thumbnail. Data arrives
 * through notifyAdapter, which replaces the list or appends to it, then re-sorts. setSnAndName
 * supplies the name map, and setEditMode switches the checkboxes on or off. A row click passes its
 * position and the whole list to the registered OnItemClickListener.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MineRadioAdapter extends RecyclerView.Adapter<MineRadioAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView  mTvTitle;
        TextView mTvSource;
        RelativeLayout mRootView;
        ImageView mCheckBox;
        TextView messageCenterActivityHeadDate;
        View messageCenterItem;
        TextView tvTime;
        ImageView MessageCenTerItemRead;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**编辑模式状态值*/
    private static final int MYLIVE_MODE_CHECK = 0;

    private Context context;
    /**
     * In replace mode this is the caller's own list, so sorting reorders the caller's list as
     * well.
     */
    private List<CSMAlarmInfoEntity> myLiveList;
    private HashMap<String,String> deviceSnName;
    int mEditMode = MYLIVE_MODE_CHECK;
    private OnItemClickListener mOnItemClickListener;
    private int secret = 0;
    private String title = "";

    public MineRadioAdapter(Context context) {
        this.context = context;
    }

    /**
     * Append mode requires a list to be present already. The whole list is sorted after the
     * update, so appended items are merged into the existing order.
     */
    public void notifyAdapter(List<CSMAlarmInfoEntity> list, boolean append){
        if(!append){
            this.myLiveList = list;
        }else{
            this.myLiveList.addAll(list);
        }
        ListSort(this.myLiveList);
        notifyDataSetChanged();
    }
    /**
     * Sorts in place by getDate, largest first. For example, dates 100, 300, 200 become 300, 200,
     * 100. A comparison that throws counts as equal. Collections.sort is stable, so records with
     * the same date keep their order.
     */
    private static void ListSort(List<CSMAlarmInfoEntity> list) {
        Collections.sort(list, new Comparator<CSMAlarmInfoEntity>() {
            public int compare(CSMAlarmInfoEntity arg0, CSMAlarmInfoEntity arg1) {
                try {
                    if(arg0.getDate()<arg1.getDate()){
                        return 1;
                    }else if(arg0.getDate()>arg1.getDate()){
                        return -1;
                    }else{
                        return 0;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }
    /**
     * Creates an empty list on first use, so callers never get null. The list returned is the
     * adapter's own.
     */
    public List<CSMAlarmInfoEntity> getMyLiveList() {
        if(myLiveList==null){
            myLiveList = new ArrayList<>();
        }
        return myLiveList;
    }
    /**
     * The map goes from a record's sn to the text shown as its source.
     */
    public void setSnAndName(HashMap<String, String> dvbSnh) {
        deviceSnName = dvbSnh;
    }

    @Override
    public MineRadioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent and attachToRoot set to false, so the layout params from
        // item_my_live fit the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_live, parent,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.mRadioImg = (ImageView) view.findViewById(R.id.radio_img);
        holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.mTvSource = (TextView) view.findViewById(R.id.tv_source);
        holder.mRootView = (RelativeLayout) view.findViewById(R.id.root_view);
        holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        holder.tvTime =(TextView)view.findViewById(R.id.tv_time);
        holder.MessageCenTerItemRead =(ImageView)view.findViewById(R.id.MessageCenTerItemRead);
        holder.messageCenterActivityHeadDate=(TextView)view.findViewById(R.id.messageCenterActivityHeadDate);
        return holder;
    }

    @Override
    public int getItemCount() {
        return myLiveList==null?0:myLiveList.size();
    }

    @Override
    public void onBindViewHolder(final MineRadioAdapter.ViewHolder holder, int position) {
        final int position1 = holder.getAdapterPosition();
        final CSMAlarmInfoEntity info = myLiveList.get(position1);
        String times= TimeUtils.LongToString(info.getDate(),"yyyy年MM月dd日");
        // Because the list is sorted by date, records from the same day sit next to each other.
        // Only the first of them, or the very first row, differs from its predecessor's day string
        // and shows the header with the weekday.
        if(position == 0 || !times.equals(TimeUtils.LongToString(myLiveList.get(position-1).getDate(),"yyyy年MM月dd日"))){
            holder.messageCenterActivityHeadDate.setText(times + "     " + TimeUtils.getWeek(info.getDate()));
            holder.messageCenterActivityHeadDate.setVisibility(View.VISIBLE);
        }else{
            holder.messageCenterActivityHeadDate.setVisibility(View.GONE);
        }
        holder.tvTime.setText(TimeUtils.LongToString(Long.valueOf(info.getDate()), "HH:mm:ss"));
        // Type 1 shows the motion-detection label. Every other type shows the occlusion-detection
        // label.
        holder.mTvTitle.setText(info.getType()==1? "移动侦测":"遮挡侦测");
        if(info.isRead()) {
            holder.MessageCenTerItemRead.setVisibility(View.GONE);
        } else {
            holder.MessageCenTerItemRead.setVisibility(View.VISIBLE);
        }
        // An sn missing from the map gives null, which leaves the source text empty.
        if(deviceSnName!=null)holder.mTvSource.setText(deviceSnName.get(info.getSn()));

        // Checkboxes show only outside MYLIVE_MODE_CHECK, with an icon that follows isSelect().
        if (mEditMode == MYLIVE_MODE_CHECK) {//设置不可见
            holder.mCheckBox.setVisibility(View.GONE);
        } else {//设置可见
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (info.isSelect()) {
                holder.mCheckBox.setImageResource(R.mipmap.icon_chk_true);
            } else {
                holder.mCheckBox.setImageResource(R.mipmap.icon_chk_false);
            }
        }
        //加载图片
        Glide.with(context).load("http://" + info.getAlarmImg())
                .transform(new CornersTransformPhoto(context))
                .placeholder(R.drawable.default_photo)
                .dontAnimate()
                .dontTransform()
                .fallback(R.drawable.default_photo)
                .into(holder.mRadioImg);

        // Reads the holder's position when the click happens rather than when the row was bound,
        // so the index stays right after items shift. A listener must be registered before any row
        // is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),
                                                myLiveList);
            }
        });

    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm:ss in the device's default time zone.
     */
    public static String stringToTime(Long t){
        Date date = new Date(t);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position,List<CSMAlarmInfoEntity> list);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Rebinds every row so the checkboxes follow the new mode.
     */
    public void setEditMode(int mode) {
        this.mEditMode = mode;
        this.notifyDataSetChanged();
    }
}
