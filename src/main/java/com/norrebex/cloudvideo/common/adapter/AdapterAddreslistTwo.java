/*
 * getView fills a recycled or newly inflated row through a ViewHolder cached in the row's tag. It
 * shows the avatar loaded by Glide with a placeholder, the remark or else the user name, and the
 * phone number. It hides the tag label and sets the check box from the selection map. Positions,
 * not users, key the selection, so it follows list order.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.view.RoundImageView;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.HashMap;
import java.util.List;

/**
 * The user's friends with a check box each, to pick the ones to invite. The checked state by
 * position is static, shared with the screen's click handler, and reset by a new adapter.
 */
public class AdapterAddreslistTwo extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<UMSUser> list;
    private static HashMap<Integer, Boolean> isSelected;

    public AdapterAddreslistTwo(List<UMSUser> list, Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Each position of the list at construction gets false.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map rather than a copy, so the caller's puts change what the next getView
     * shows.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, which saves the findViewById
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listviewitem, null);
            holder.img = (RoundImageView) convertView.findViewById(R.id.img_show_tite_friends);
            holder.tv1 = (TextView) convertView.findViewById(R.id.item_tv);
            holder.tv2 = (TextView) convertView.findViewById(R.id.item_tv2);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UMSUser user = list.get(position);
        Glide.with(context).load(user.getIconUrl()).placeholder(R.drawable.picture_defo).into(holder.img);
        // A null or empty remark falls back to the user name.
        if (user.getRemark() != null && user.getRemark().length() > 0) {
            holder.tv1.setText(user.getRemark());
        } else {
            holder.tv1.setText(user.getUserName());
        }
        holder.tv2.setText(user.getTEL());
        holder.tv_tag.setVisibility(View.GONE);
        Boolean checked = isSelected.get(position);
        // A position missing from the map, e.g. one added to the list after construction, shows
        // unchecked instead of failing on unboxing null.
        holder.cb.setChecked(checked != null && checked);
        return convertView;
    }

    public static class ViewHolder {
        public RoundImageView img;
        public TextView tv1;
        public TextView tv2;
        public TextView tv_tag;
        public CheckBox cb;
    }
}
