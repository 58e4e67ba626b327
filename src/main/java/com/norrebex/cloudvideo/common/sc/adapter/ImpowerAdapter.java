/*
 * Binds a list of call records, each a string map, to rows of a ListView. getView reuses rows
 * through a holder stored as the view's tag. It reads the "type", "duration", "name", "number" and
 * "date" keys to set the direction icon, the length, the caller label and the time. Positions
 * double as item ids.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.util.List;
import java.util.Map;

public class ImpowerAdapter extends BaseAdapter {
    /**
     * Shared across calls, so it is only valid for the row being bound in the current getView
     * call.
     */
    private ImpowerCustomHolder holder;
    private Context context;
    private List<Map<String, String>> item;

    public ImpowerAdapter(Context context, List<Map<String, String>> item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sc_activity_calllist, parent, false);
            holder = new ImpowerCustomHolder();
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_impower_item_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_impower_item_name);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_impower_item_duration);
            holder.tvTimeLead = (TextView) convertView.findViewById(R.id.tv_impower_item_time_lead);
            convertView.setTag(holder);
        } else {
            holder = (ImpowerCustomHolder) convertView.getTag();
        }

        //语句描述：字符串比较
        //          相等：返回true
        //          不等：返回false
        if (TextUtils.equals("" + item.get(position).get("type"), "打入")) {
            holder.ivImg.setImageResource(R.drawable.sc_icon_call_in);
        } else if (TextUtils.equals("" + item.get(position).get("type"), "打出")) {
            holder.ivImg.setImageResource(R.drawable.sc_icon_call_out);
        } else if (TextUtils.equals("" + item.get(position).get("type"), "未接")) {
            holder.ivImg.setImageResource(R.drawable.sc_icon_call_off);
        } else {
            holder.ivImg.setImageResource(R.drawable.sc_icon_call_off);
        }
        // A missing duration shows as the text "null".
        holder.tvDuration.setText("" + item.get(position).get("duration"));
        //1、逻辑判断：
        //          当未备注联系人时，显示“number”
        //          当备注联系人时，显示“name（number）”
        if (TextUtils.equals("" + item.get(position).get("name"), "未备注联系人")) {
            holder.tvName.setText(item.get(position).get("number"));
        } else {
            // With a name present, the label is name(number), for example "Li(10086)"; a missing
            // name shows as "null(10086)".
            holder.tvName.setText(item.get(position).get("name") + "(" + item.get(position).get("number") + ")");
        }
        holder.tvTimeLead.setText(item.get(position).get("date"));
        return convertView;
    }

    class ImpowerCustomHolder {
        private ImageView ivImg;
        private TextView tvName, tvTimeLead, tvDuration;

    }
}
