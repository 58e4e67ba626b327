/*
 * Shows video-call history in a RecyclerView, reading rows from a BaseModel that callers replace
 * through notifyDataSetChanged(BaseModel). Each bound row shows the formatted start time and an
 * outgoing or incoming icon chosen by comparing the host id with the current user-or-box id. Its
 * title is the remark, or failing that, the name of the other party. Until a model is supplied the
 * item count is zero.
 */
package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallLogAdapter extends BaseAdapter<CallLogAdapter.ViewHolder> {

    public Context mContext;
    private BaseModel<CSMVideoCallHistoryEntity> mDataList;
    /**
     * Overwritten by every setData call, so it holds the start time of the most recently bound
     * row.
     */
    public long longTime;
    public CallLogAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Takes a raw BaseModel, so nothing is checked here; the elements of getArr() are used as
     * CSMVideoCallHistoryEntity when rows bind.
     */
    public void notifyDataSetChanged(BaseModel BaseModel) {
        mDataList = BaseModel;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null model gives zero rows, which keeps onBindViewHolder from running before data
        // arrives.
        return mDataList == null ? 0 : mDataList.getArr().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallLogAdapter.ViewHolder(getInflater().inflate(R.layout.item_calllog, parent, false));
    }

    @Override
    public void onBindViewHolder(CallLogAdapter.ViewHolder holder, int position) {
        holder.setData(mDataList.getArr().get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tv_time;
        ImageView item_video;
        ImageView main_picture;
        TextView item_tips;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            item_tips = (TextView) itemView.findViewById(R.id.item_tips);
            main_picture = (ImageView) itemView.findViewById(R.id.main_picture);
            item_video = (ImageView) itemView.findViewById(R.id.item_video);
        }

        public void setData(final CSMVideoCallHistoryEntity CSMVideoCallHistoryEntity) {
            longTime = CSMVideoCallHistoryEntity.getStartTime();

            // The tip is always set INVISIBLE rather than GONE, so it keeps its space in the row
            // layout.
            item_tips.setVisibility(View.INVISIBLE);

            // The start time is treated as milliseconds since the epoch by getDateToString.
            tv_time.setText(getDateToString(longTime));

            // When the host id equals the current user-or-box id, the outgoing icon is shown;
            // otherwise the incoming one is.
            if(AppConfig.getInstance(mContext).getUserIDOrSTBID().equals(CSMVideoCallHistoryEntity.getHostId())){
                item_video.setImageResource(R.mipmap.call_call_out);
            }else{
                item_video.setImageResource(R.mipmap.call_call_in);
            }

            // If the current user name equals the guest name, the other party is the host, so the
            // host name is the fallback; otherwise the guest name is. A non-empty remark wins in
            // both cases, and the remark must not be null.
            if(AppConfig.getInstance(mContext).getUserName().equals(CSMVideoCallHistoryEntity.getGuestName())) {
                if (CSMVideoCallHistoryEntity.getRemark().length() > 0) {
                    tvTitle.setText(CSMVideoCallHistoryEntity.getRemark());
                } else {
                    tvTitle.setText(CSMVideoCallHistoryEntity.getHostName());
                }
            }else{
                if (CSMVideoCallHistoryEntity.getRemark().length() > 0) {
                    tvTitle.setText(CSMVideoCallHistoryEntity.getRemark());
                } else {
                    tvTitle.setText(CSMVideoCallHistoryEntity.getGuestName());
                }
            }

            Glide.with(mContext).load(CSMVideoCallHistoryEntity.getImgUrl()).
                    placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(main_picture);
        }
    }

    /**
     * Parses a string of epoch seconds, such as the example below, and multiplies by 1000 for
     * Date. Non-numeric input throws NumberFormatException, and hh gives a 12-hour clock with no
     * AM/PM field.
     */
    public static String getStrTime(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");
        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);

        return sdf.format(new Date(lcc_time * 1000L));

    }

    /**
     * Formats epoch milliseconds as month-day and 24-hour time in the default locale and time
     * zone, for example 12-08 03:17.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
        return sf.format(d);
    }
}
