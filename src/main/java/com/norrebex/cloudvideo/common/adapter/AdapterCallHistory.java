/*
 * Binds call-history entries to rows showing the other party's name, the call start time and a
 * circular avatar. For each entry, getView compares the logged-in user's GUID from AppConfig with
 * the host id to decide which side is the other party. It then prefers that party's nickname and
 * icon from MemberMap, keyed by their id, and falls back to the name stored in the entry and an
 * empty icon URL. Two static helpers format timestamps: getDateToString takes milliseconds,
 * getStrTime takes seconds as a string.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdapterCallHistory extends BaseAdapter {

    private static final String TAG = "AdapterCallHistory";

    private List<CSMVideoCallHistoryEntity> getlist;


    private Context context;

    private LayoutInflater inflater = null;

    /**
     * May be null; every lookup first checks it, so a null map just leaves the names and icons
     * from the entries themselves.
     */
    private Map<String, UMSUser> MemberMap;
    /**
     * Overwritten on each bind, so it holds the start time of the row bound most recently; only
     * getView uses it.
     */
    private long longTime;

    public AdapterCallHistory(List<CSMVideoCallHistoryEntity> getlist,
                              Context context, Map<String, UMSUser> MemberList) {

        this.getlist = getlist;
        this.context = context;
        this.MemberMap = MemberList;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        if (getlist != null) {
            return getlist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSMVideoCallHistoryEntity item = getlist.get(position);

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_item_call_history,
                    null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.image = (ImageView) convertView.findViewById(R.id.user_imag);
            holder.call = (ImageView) convertView.findViewById(R.id.item_video);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so a reused row always shows the video icon.
        holder.call.setImageResource(R.drawable.video);
        longTime = item.getStartTime();
        Log.d(TAG, "GuestName=" + getDateToString(longTime));

        String GuestName = "";
        String GuestId = "";
        // If the current user hosted the call, the guest is the other party; otherwise the host
        // is. With GUID "u1" and host id "u1", the row shows the guest's name and id.
        if (AppConfig.getInstance(context).getUserGUID()
                .equals(item.getHostId())) {
            GuestName = item.getGuestName();
            GuestId = item.getGuestId();
        } else {
            GuestName = item.getHostName();
            GuestId = item.getHostId();
        }
        // A member entry overrides the name stored in the entry with its nickname.
        if (MemberMap != null && GuestId != null && MemberMap.get(GuestId) != null) {
            GuestName = MemberMap.get(GuestId).getNickName();
        }

        holder.name.setText(GuestName);
        holder.time.setText(getDateToString(longTime));
        Log.d(TAG, "Adpter getStartTime=" + item.getStartTime());
        Log.d(TAG, "Adpter getEndTime=" + item.getEndTime());

        // Stays empty when no member entry exists, so Glide gets an empty string and the row
        // relies on the default_people placeholder.
        String iconUrl = "";

        //获取好友头像
        if (GuestId != null && MemberMap != null && MemberMap.get(GuestId) != null) {
            iconUrl = MemberMap.get(GuestId).getIconUrl();
        }
        Log.i("CallHistory", item.getHostId() + ":" + item.getHostName() + ":" + iconUrl);
        Glide.with(context).load(iconUrl)
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(context))
                .into(holder.image);

        return convertView;
    }

    /**
     * Treats cc_time as whole seconds and multiplies by 1000 before formatting. Long.valueOf
     * throws on null or non-numeric text. hh is a 12-hour clock with no AM/PM mark, so "60" in UTC
     * formats as "01-01  12:01".
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        return re_StrTime;

    }

    /**
     * Uses the 24-hour pattern in the default time zone; 0 in UTC formats as "1970-01-01
     * 00:00:00".
     */
    public static String getDateToString(long timeInMillis) {
        Date d = new Date(timeInMillis);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView day;
        public TextView time;
        public ImageView call;

    }

}
