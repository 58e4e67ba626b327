/*
 * Feeds a ListView with processed alarm rows, turning each OperationBean in the supplied list into
 * one alarm_list_item view. Each row shows the alarm type, area and handling time next to a fixed
 * icon. The two static helpers turn timestamps into display text: getStrTime takes seconds held in
 * a string, and getDateToString takes milliseconds.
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

public class OperationAdapter extends BaseAdapter {


    private static final String TAG = "AdapterCallHistory";

    static public class ViewHolder {
        public TextView text1;
        public TextView text3;
        public ImageView alarm_img;
        public TextView ib_join;
        public TextView text5;
    }

    private Context context;
    OperationBean itemBean;
    /**
     * The caller's list is held by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private List<OperationBean> getlist;

    private LayoutInflater inflater = null;

    public OperationAdapter(List<OperationBean> getlist, Context context) {
        this.getlist = getlist;

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // A null list reports zero rows, so the ListView draws nothing instead of throwing.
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
        // The row position also serves as its id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        itemBean = getlist.get(position);
        OperationAdapter.ViewHolder viewHolder = null;
        // A recycled convertView already carries its ViewHolder in its tag, so inflation and
        // findViewById run only for newly created rows.
        if (convertView == null) {
            viewHolder = new OperationAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.alarm_list_item, null);

            viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.alarm_img = (ImageView) convertView.findViewById(R.id.alarm_img);
            viewHolder.ib_join = (TextView) convertView.findViewById(R.id.ib_join);
            viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
            convertView.setTag(viewHolder);
        } else {
            //有直接获得ViewHolder
            viewHolder = (OperationAdapter.ViewHolder) convertView.getTag();
        }

        // The join button is hidden on every bind, recycled rows included, so no row of this
        // adapter shows it.
        viewHolder.ib_join.setVisibility(View.GONE);
        viewHolder.text1.setText("报警类型:"+itemBean.getTypeName());
        viewHolder.text5.setText("处理时间:"+itemBean.getResponseTime());
        viewHolder.text3.setText("报警类区域:"+itemBean.getAreaName());
        viewHolder.alarm_img.setBackgroundResource(R.mipmap.alarm_icon2);
        return convertView;
    }

    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");

        //例如：cc_time=1291778220
        long _cc_time=Long.valueOf(cc_time);

        // The seconds value is scaled to milliseconds for Date, so "1291778220" becomes
        // 1291778220000 ms and is formatted as month-day and 12-hour time in the default time
        // zone. A non-numeric string makes Long.valueOf throw NumberFormatException.
        re_StrTime = sdf.format(new Date(_cc_time * 1000L));

        return re_StrTime;

    }
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        // The input is already in milliseconds, so no scaling happens here, and this pattern uses
        // a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
