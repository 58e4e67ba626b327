/*
 * Lists group members with an avatar, a nickname and a role label. The role label comes from
 * comparing each member's GUID with the group's host GUID, given in the constructor, and with the
 * current user's GUID from AppConfig. Rows are inflated once and reused through a tagged holder.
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.List;

/**
 * 群组、成员列表
 */
public class AdapterMembers extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<UMSUser> getlist;
    /**
     * The GUID that marks the member labelled as group owner.
     */
    private String hostGUID;

    public AdapterMembers(List<UMSUser> getlist, String hostGUID, Context context) {
        this.getlist = getlist;
        this.context = context;
        this.hostGUID = hostGUID;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getlist.size();
    }

    @Override
    public Object getItem(int position) {
        return getlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        Log.d("hhh", "getItemId=" + position);
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        UMSUser umsUser = getlist.get(position);
        // 载入自定义Listview item資料排版
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.list_item_members, null);
            holder.img_members = (ImageView) convertView.findViewById(R.id.img_members);
            holder.members_name = (TextView) convertView.findViewById(R.id.members_name);
            holder.member_remarks = (TextView) convertView.findViewById(R.id.member_remarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String iconhead;
        iconhead = umsUser.getIconUrl();
        // Glide loads the avatar asynchronously and crops it to a circle; the same video_title
        // drawable is shown while loading and on failure.
        Glide.with(context).load(iconhead)
                .placeholder(R.drawable.video_title)
                .error(R.drawable.video_title)
                .transform(new GlideCircleTransform(context))
                .into(holder.img_members);
        holder.members_name.setText(umsUser.getNickName());
        String role = "成员";
        // equals is called on each member's GUID, so every member must have one. A member who is
        // both host and current user gets "群主/自己", a plain member "成员", and the current user who
        // is not host "成员/自己".
        if (umsUser.getUserGUID().equals(hostGUID)) {
            role = "群主";
        }
        if (umsUser.getUserGUID().equals(AppConfig.getInstance(context).getUserGUID())) {
            role += "/自己";
        }
        holder.member_remarks.setText(role);
        return convertView;
    }

    public static class ViewHolder {

        public ImageView img_members;
        public TextView members_name;
        public TextView member_remarks;
    }
}
