/*
 * Shows each custom group in a ListView row with its name and icon. Rows are inflated once and
 * reused through a tagged holder, and each bind reads the group at that position straight from the
 * list.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;

import java.util.List;

public class AdapterGetInvitedCustomGroup extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    List<UMSCustomGroup> getlist;

    public AdapterGetInvitedCustomGroup(List<UMSCustomGroup> getlist, Context context) {
        this.getlist = getlist;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must be non-null; it is read by reference on every call.
        return getlist.size();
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
        // 载入自定义Listview item資料排版
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent; the holder caches the two views so that recycled rows
            // skip findViewById.
            convertView = inflater.inflate(
                    R.layout.list_item3, null);
            holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
            holder.text = (TextView) convertView.findViewById(R.id.my_txt_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(getlist.get(position).getGroupName());
        Log.d("jujujujun", "getGroupName=" + getlist.get(position).getGroupName());
        Log.d("jujujujun", "getIconUrl=" + getlist.get(position).getIconUrl());
        Log.d("jujujujun", "getGroupGUID=" + getlist.get(position).getGroupGUID());
        // Glide loads the icon URL asynchronously and shows the pic drawable until it arrives.
        Glide.with(context).load(getlist.get(position).getIconUrl()).placeholder(R.drawable.pic).into(holder.img);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView img;
        public TextView text;
        public Button butJoin;
        public Button butRefuse;
    }
}
