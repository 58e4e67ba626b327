/*
 * Fills each row of a meeting participant list from a list of SpeechBean objects. A row shows the
 * participant's name, a status label mapped from the attendance status, and four state icons. Each
 * icon starts in its "_a" form and switches to an "_f" form for a joined participant, one who is
 * speaking, or one who is asking to speak. setSpeechBeanList swaps in a new list and redraws. Rows
 * reuse inflated views through a ViewHolder stored in each view's tag.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;

import java.util.List;

public class AdapterMeetingSpeech extends BaseAdapter {

    private List<SpeechBean> speechBeanList;
    private Context mContext;

    public AdapterMeetingSpeech(List<SpeechBean> speechBeanList, Context BaseMeetingActivity) {
        this.speechBeanList = speechBeanList;
        this.mContext = BaseMeetingActivity;
    }

    /**
     * Only the reference is stored, so later changes to the caller's list show on the next redraw.
     * notifyDataSetChanged makes the ListView call getCount and getView again.
     */
    public void setSpeechBeanList(List<SpeechBean> speechBeanList) {
        this.speechBeanList = speechBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list, so the adapter can be built before any data arrives.
        return speechBeanList == null ? 0 : speechBeanList.size();
    }

    @Override
    public SpeechBean getItem(int i) {
        return speechBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speech_layout, null);
            // The alternate background is applied only when a row is inflated; a recycled row
            // keeps what it had.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                convertView.findViewById(R.id.ItemSpeechLayoutViewId).setBackgroundResource(R.drawable.meeting_left_bg);
            }
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
            holder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
            holder.iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
            holder.iv_image4 = (ImageView) convertView.findViewById(R.id.iv_image4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(speechBeanList.get(position).getName());
        String status = speechBeanList.get(position).getAttendanceStatus();
        // All four icons are reset on every bind because a recycled view may still show "_f"
        // images from an earlier row.
        holder.iv_image1.setImageResource(R.drawable.meeting_state_a);
        holder.iv_image2.setImageResource(R.drawable.meeting_state2_a);
        holder.iv_image3.setImageResource(R.drawable.meeting_state3_a);
        holder.iv_image4.setImageResource(R.drawable.meeting_state4_a);
        // A status not listed here keeps its raw text as the label. "disconnect" and "left" share
        // one label, and only "joined" lights image1 and image3.
        switch (status) {
            case "calling":
                status = "正在呼叫";
                break;
            case "accept":
                status = "正在连接";
                break;
            case "busy":
                status = "繁忙";
                break;
            case "kickoff":
                status = "已踢出";
                break;
            case "joined":
                holder.iv_image1.setImageResource(R.drawable.meeting_state_f);
                holder.iv_image3.setImageResource(R.drawable.meeting_state3_f);
                status = "在线";
                break;
            case "disconnect":
            case "left":
                status = "已离开";
                break;
        }
        holder.tv_status.setText(status);
        // The speech and request flags are checked apart from the status. For example, a "calling"
        // participant whose getSpeech is true still gets meeting_state2_f.
        if (speechBeanList.get(position).getSpeech())
            holder.iv_image2.setImageResource(R.drawable.meeting_state2_f);
        if (speechBeanList.get(position).isRequestSpeech())
            holder.iv_image4.setImageResource(R.drawable.meeting_state4_f);

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row, so reuse skips findViewById.
     */
    static class ViewHolder {
        TextView tv_name, tv_status;
        ImageView iv_image1, iv_image2, iv_image3, iv_image4;
    }
}
