/*
 * Feeds a ListView with unprocessed alarm rows. Each OperationBean is bound to an alarm_list_item
 * view that shows only type and area next to a fixed icon. It has the same timestamp helpers as
 * OperationAdapter: getStrTime takes seconds as a string and getDateToString takes milliseconds.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UnOperationAdapter extends BaseAdapter {


    private static final String TAG = "AdapterCallHistory";

    /**
     * Holds only the three views this adapter fills, so the other views in alarm_list_item keep
     * their layout defaults.
     */
    static public class ViewHolder {
        public TextView text1;
        public TextView text3;
        public ImageView alarm_img;
    }

    private Context context;
    OperationBean itemBean;
    private List<OperationBean> getlist;

    private LayoutInflater inflater = null;

    public UnOperationAdapter(List<OperationBean> getlist, Context context) {
        this.getlist = getlist;

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        if (null == getlist) {
            return 0;
        }
        return getlist.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getlist.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // itemBean is overwritten on every call, so it holds only the row currently being bound.
        itemBean = getlist.get(position);
        UnOperationAdapter.ViewHolder viewHolder = null;
        // New rows are inflated and their views cached in the tag, while recycled rows reuse that
        // holder and skip findViewById.
        if (convertView == null) {
            viewHolder = new UnOperationAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.alarm_list_item, null);

            viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.alarm_img = (ImageView) convertView.findViewById(R.id.alarm_img);
            convertView.setTag(viewHolder);
        } else {
            //有直接获得ViewHolder
            viewHolder = (UnOperationAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.text1.setText("报警类型:"+itemBean.getTypeName());
        viewHolder.text3.setText("报警区域:"+itemBean.getAreaName());
        viewHolder.alarm_img.setBackgroundResource(R.mipmap.alarm_icon1);
        return convertView;
    }

    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");

        //例如：cc_time=1291778220
        long _cc_time=Long.valueOf(cc_time);

        // For example, "1291778220" parses to 1291778220 seconds and is multiplied to
        // 1291778220000 ms for Date. A non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        re_StrTime = sdf.format(new Date(_cc_time * 1000L));

        return re_StrTime;

    }
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        // The input is already in milliseconds, so nothing is scaled here, and this pattern uses a
        // 24-hour clock, unlike getStrTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
