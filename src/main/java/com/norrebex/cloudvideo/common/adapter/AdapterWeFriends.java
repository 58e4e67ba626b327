/*
 * Turns a list of UMSUser contacts into ListView rows. Each row shows a letter header on the first
 * row for each pinyin initial, a type badge picked from isSTBUser() and the package configuration,
 * a round avatar loaded through Glide, the name and a video-call icon. setItem swaps in a whole
 * new list and redraws. getView calls getPositionForSelection, which scans that same list, to
 * decide where headers go. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class AdapterWeFriends extends BaseAdapter {
    /**
     * May be null: getCount treats null as empty, but getItem and getView index it directly.
     */
    private List<UMSUser> list;
    private Context mContext;

    public AdapterWeFriends(List<UMSUser> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference, with no copy. Passing null empties the view, because
     * getCount then returns 0.
     */
    public void setItem(List<UMSUser> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public UMSUser getItem(int position) {
        // Throws if the list is null or the position is out of range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates only when no recycled view is offered, so each row view runs findViewById just
        // once and reuses the lookups through the holder.
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the root of item_we_friends are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_we_friends, null);
            holder = new ViewHolder();
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
            holder.item_we_friend_icon = (ImageView) convertView.findViewById(R.id.item_we_friend_icon);
            holder.item_we_friend_name = (TextView) convertView.findViewById(R.id.item_we_friend_name);
            holder.item_we_friend_call = (ImageView) convertView.findViewById(R.id.item_we_friend_call);
            holder.user_typr = (ImageView) convertView.findViewById(R.id.img_type);
            // The typeface is set once at creation, and recycled views keep it.
            TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.item_we_friend_name, holder.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UMSUser contact = list.get(position);

        // Shows the header only on the first row of its initial. For initials A, A, B, rows 0 and
        // 2 show headers and row 1 hides its header. getFirstPinYin() must return a non-empty
        // string, or charAt(0) throws.
        if (position == getPositionForSelection(contact.getFirstPinYin().charAt(0))) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText(contact.getFirstPinYin());
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        // The badge is picked in two steps: first the package config flag, then one specific
        // package name. Builds without the flag use the mipmap versions instead of the drawable
        // ones.
        if (contact.isSTBUser()) {
            PackageConfig cfg = new PackageConfig(MainApp.mPackageNanme);
            if (cfg.getPackageInVersion()) {
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    holder.user_typr.setBackgroundResource(R.drawable.contact_tv);
                } else {
                    holder.user_typr.setBackgroundResource(R.drawable.sc_contact_tv);
                }
            } else {
                holder.user_typr.setBackgroundResource(R.mipmap.contact_tv);
            }
        } else {
            PackageConfig cfg = new PackageConfig(MainApp.mPackageNanme);
            if (cfg.getPackageInVersion()) {
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    holder.user_typr.setBackgroundResource(R.drawable.contact_phone);
                } else {
                    holder.user_typr.setBackgroundResource(R.drawable.sc_contact_phone);
                }
            } else {
                holder.user_typr.setBackgroundResource(R.mipmap.contact_phone);
            }
        }


        //设置头像
        holder.item_we_friend_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
        // Glide shows default_people until the image loads, then crops it to a circle with
        // GlideCircleTransform. Loading into the same ImageView lets Glide replace any request
        // still pending from the row this view last showed.
        Glide.with(mContext)
                .load(list.get(position).getIconUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.item_we_friend_icon);

        //设置名
        holder.item_we_friend_name.setText(list.get(position).getUserName());

        //设置图标
        PackageConfig cfg = new PackageConfig(MainApp.mPackageNanme);
        // The call icon depends only on the package config flag, not on the contact.
        if (cfg.getPackageInVersion()) {
            holder.item_we_friend_call.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sc_video_call));
        } else {
            holder.item_we_friend_call.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_call));
        }

        return convertView;
    }

    /**
     * Scans from the start and returns the index of the first entry whose upper-cased first pinyin
     * character equals selection, compared as a char code. Returns -1 when nothing matches or the
     * list is null. Example: initials "a", "b" and selection 'B' (66) give 1. getView calls this
     * on every bind, so binding all n rows costs about n² comparisons, each one logged.
     */
    public int getPositionForSelection(int selection) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                char first = list.get(i).getFirstPinYin().toUpperCase().charAt(0);
                ELog.i("adapter", "first=" + first + "  selection" + selection);
                if (first == selection) {
                    return i;
                }
            }
        }

        return -1;
    }


    /**
     * Caches the child views of one row so a recycled view skips its lookups.
     */
    static class ViewHolder {
        TextView tv_tag;
        ImageView item_we_friend_icon;
        TextView item_we_friend_name;
        ImageView item_we_friend_call;
        ImageView user_typr;
    }
}
