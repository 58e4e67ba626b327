/*
 * Shows custom groups one row each, with the group's GUID, its name and its icon loaded by Glide.
 * Every member reads getlist directly, so the list passed in must be non-null. Rows reuse
 * convertView through one holder stored with setTag.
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;

import java.util.List;

public class AdapterRequestCustmGroup extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Package-private, so classes in this package can read or replace it; the adapter shows
     * whichever list it holds.
     */
    List<UMSCustomGroup> getlist;

    private Context context;

    public AdapterRequestCustmGroup(List<UMSCustomGroup> getlist, Context context) {
        this.getlist = getlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Calls size() with no null check, so getlist must be non-null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        UMSCustomGroup group = getlist.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_item2, null);

            //View常用控件获取值
            holder.text = (TextView) convertView.findViewById(R.id.my_txt_show);
            holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
            holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // text shows the raw group GUID, and text2 shows the group name.
        holder.text.setText(group.getGroupGUID());
        holder.text2.setText(group.getGroupName());
        Log.d("jujuju", "=" + group.getIconUrl());
        // Shows the pic drawable until the icon from getIconUrl loads.
        Glide.with(context).load(group.getIconUrl()).placeholder(com.norrebex.cloudvideo.common.R.drawable.pic).into(holder.img);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView img;
        public TextView text;
        public TextView text2;
    }


}
