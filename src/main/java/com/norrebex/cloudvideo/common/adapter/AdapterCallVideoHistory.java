/*
 * Turns call-history entries into list rows and shows each call from the current user's side.
 * getView checks the user's GUID from AppConfig against the entry's host id. When they match, the
 * row shows the guest's name and id with the outgoing icon; otherwise it shows the host's with the
 * incoming icon. The terminal type, the package config and the package name choose the device
 * icon. Clicks on each row's check button go to a static ButtonInterface, so the last listener
 * registered serves every instance of this adapter.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 呼叫记录
 */
public class AdapterCallVideoHistory extends BaseAdapter {
    private static final String TAG = "AdapterCallHistory";
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Held by reference and read on every getView; a null list gives a count of 0, but getItem and
     * getView still index it.
     */
    private List<CSMVideoCallHistoryEntity> getlist;
    /**
     * Filled by setMapCheck with positions marked true; entries are never removed here.
     */
    public Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Static, so registering a listener on one adapter replaces the listener seen by all
     * instances.
     */
    private static ButtonInterface buttonInterface;
    /**
     * Overwritten at the start of every getView and then read by that same call.
     */
    CSMVideoCallHistoryEntity itemBean;
    /**
     * The peer id of the row bound most recently, reset in each getView branch.
     */
    String id = "";
    private Map<String, UMSUser> MemberMap;
    /**
     * Start time of the row bound most recently, in milliseconds as passed to new Date.
     */
    private long longTime;

    public interface ButtonInterface {
        void onclick(View view, int position);
    }

    public AdapterCallVideoHistory(List<CSMVideoCallHistoryEntity> getlist, Context context) {
        this.getlist = getlist;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Marks a position as checked and asks the list to rebind all visible rows.
     */
    public void setMapCheck(int pos) {
        map.put(pos, true);
        notifyDataSetChanged();
    }

    /**
     * Stores the callback in the static field that every row's check-button listener reads.
     */
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        AdapterCallVideoHistory.buttonInterface = buttonInterface;
    }

    @Override
    public int getCount() {
        return (getlist == null) ? 0 : getlist.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The entry is fetched before the view is set up, so an out-of-range position throws
        // before anything is inflated.
        itemBean = getlist.get(position);
        // 载入自定义Listview item資料排版
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent; the views are looked up once and kept in the holder set
            // as the tag, and recycled rows reuse them.
            convertView = inflater.inflate(
                    R.layout.list_item_call_history, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.image = (ImageView) convertView.findViewById(R.id.user_imag);
            holder.call = (ImageView) convertView.findViewById(R.id.item_video);
            holder.type = (ImageView) convertView.findViewById(R.id.img_type);
            holder.imgBack = (ImageView) convertView.findViewById(R.id.img_back);
            holder.checked = (ImageButton) convertView.findViewById(R.id.user_check);
            // Made visible only when the row is first inflated; nothing else here hides it.
            holder.checked.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name;
        longTime = itemBean.getStartTime();
        Log.d(TAG, "GuestName=" + getDateToString(longTime));
        // The current user hosted this call, so the row describes the guest.
        if (AppConfig.getInstance(context).getUserGUID().equals(itemBean.getHostId())) {
            // Terminal type "20" selects the phone icon and any other value the TV icon; equals is
            // called on the entity value, so it must not be null.
            if (itemBean.getGuestTerminalType().equals("20")) {
                // When the package config says it is in version, the jilin package gets the
                // contact_* drawables and any other package the sc_* ones; otherwise the mipmap
                // icons are used.
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_phone);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_phone);
                    }
                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_phone);
                }
            } else {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_tv);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_tv);
                    }
                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_tv);
                }
            }
            name = itemBean.getGuestName();
            id = itemBean.getGuestId();
            holder.call.setImageResource(R.mipmap.call_call_out);
            // Tags the call icon with the peer id so code holding only the view can recover whom
            // the row refers to.
            holder.call.setTag(id);
        } else {
            // The current user is not the host, so the row describes the host, with the same icon
            // rules applied to the host's terminal type.
            if (itemBean.getHostTerminalType().equals("20")) {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_phone);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_phone);
                    }
                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_phone);
                }
            } else {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_tv);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_tv);
                    }
                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_tv);
                }
            }
            name = itemBean.getHostName();
            id = itemBean.getHostId();
            holder.call.setImageResource(R.mipmap.call_call_in);
            holder.call.setTag(id);
        }
        // Status 1 shows the chck_boxb background; any other status shows chck_boxa, from the sc
        // drawable set or the mipmap set depending on the package config.
        if (itemBean.getStatus() == 1) {
            holder.checked.setBackgroundResource(R.mipmap.chck_boxb);
        } else {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                holder.checked.setBackgroundResource(R.drawable.sc_chck_boxa);
            } else {
                holder.checked.setBackgroundResource(R.mipmap.chck_boxa);
            }
        }
        // The back image is visible only for entries that report a record and is explicitly hidden
        // otherwise, because recycled rows keep their previous state.
        if (itemBean.isHasRecord()) {
            holder.imgBack.setVisibility(View.VISIBLE);
        } else {
            holder.imgBack.setVisibility(View.GONE);
        }

        holder.name.setText(name);
        // Shows the start time as, for example, "yyyy-MM-dd HH:mm:ss" in the device's default time
        // zone.
        holder.time.setText(getDateToString(longTime));

        Log.d(TAG, "Adpter getStartTime=" + itemBean.getStartTime());
        Log.d(TAG, "Adpter getEndTime=" + itemBean.getEndTime());
        String iconhead;
        iconhead = itemBean.getIconHead();

        Log.i("CallHistory", itemBean.getHostId() + ":" + itemBean.getHostName() + ":" + iconhead);
        // Glide loads the avatar asynchronously, crops it to a circle and shows the default_people
        // drawable until it arrives.
        Glide.with(context).load(iconhead)
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(context))
                .into(holder.image);
        // The listener is set again on every bind so that the captured position belongs to the
        // entry now shown, not to the row's earlier occupant.
        holder.checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before any listener is registered are ignored.
                if (buttonInterface != null) {
                    //接口实例化后的回调方法  
                    buttonInterface.onclick(view, position);
                }
            }
        });
        return convertView;

    }


    public static class ViewHolder {
        public ImageView image;
        public ImageView call;
        public TextView name;
        public TextView time;
        public TextView day;
        public ImageView type;
        public ImageView imgBack;
        public ImageButton checked;
    }


    /**
     * @param creatTime  时间戳   1465842784 多添加三个0
     * @return String     “07-13  10:13”
     */
    public static String getStrTime(String creatTime) {
        // Two spaces separate the date and the time; "hh" is the 12-hour field, so no AM/PM marker
        // appears.
        String data = "MM-dd  hh:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(data);
        // The input is seconds as a decimal string; for example "1465842784" becomes 1465842784000
        // ms after the multiplication below. A non-numeric string throws NumberFormatException.
        long lt = Long.valueOf(creatTime);
        Date date = new Date(lt * 1000);
        String dateStr = sdf.format(date);
        return dateStr;
    }


    /**
     * Expects milliseconds since the epoch and formats with a 24-hour clock; a new formatter is
     * built on each call.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

}
