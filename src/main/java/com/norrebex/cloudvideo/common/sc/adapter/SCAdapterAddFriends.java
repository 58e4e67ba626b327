/*
 * Binds searched users to rows with an initial-letter header, a default avatar replaced by a round
 * image loaded by Glide, and the user name. setToItem swaps the whole list and redraws. Each row
 * finds the first position whose uppercased first-pinyin letter matches its own letter. A row
 * shows the header only when it is that first position, so one header appears per initial as long
 * as the list keeps same-initial users together.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.List;

public class SCAdapterAddFriends extends BaseAdapter {
    private TextView textView;
    private Context mContext;
    /**
     * May be null; getCount then reports 0, but getItem and getView assume a non-null list.
     */
    private List<MultiTELSearchResult.User> item ;
    public TextView getTextView(){
    return  textView;
    }

    public SCAdapterAddFriends(List<MultiTELSearchResult.User> item,Activity context){
        this.item = item;
        this.mContext = context;
    }


    /**
     * Replaces the list reference rather than copying entries, so later changes made by the caller
     * to that list show up on the next redraw.
     */
    public void setToItem(List<MultiTELSearchResult.User> item){
        this.item=item;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return item!=null?item.size():0 ;
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView==null){
            //将item中的布局响应到控件中
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_friends, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
            viewHolder.iv_item_add_friends_icon = (ImageView) convertView.findViewById(R.id.iv_item_add_friends_icon);
            viewHolder.iv_item_add_friends_name = (TextView) convertView.findViewById(R.id.iv_item_add_friends_name);
            viewHolder.iv_item_add_friends_state= (TextView) convertView.findViewById(R.id.iv_item_add_friends_state);
            viewHolder.iv_item_add_friends_add= (TextView) convertView.findViewById(R.id.iv_item_add_friends_add);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MultiTELSearchResult.User mFriend = item.get(position);
        // Each user's first pinyin must be non-empty or charAt throws. The letter passed in is not
        // uppercased, while the search uppercases the list's entries, so only an uppercase initial
        // can match. For initials A, A, B: row 0 shows "A", row 1 hides its header, row 2 shows
        // "B".
        int section = getPositionForSelection(mFriend.getFirstPinYin().charAt(0));
        if (position == section) {
            viewHolder.tv_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_tag.setText( mFriend.getFirstPinYin());
        } else {
            viewHolder.tv_tag.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the state view's space in the row, unlike GONE.
        viewHolder.iv_item_add_friends_state.setVisibility(View.INVISIBLE);
        // The default avatar is set first so a reused row does not keep the previous user's image
        // while Glide loads.
        viewHolder.iv_item_add_friends_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
        viewHolder.iv_item_add_friends_name.setText(item.get(position).getUserName());
        //通过glide和圆形转换框架把url初始化成圆形头像
        Glide.with(mContext)
                .load(item.get(position).getIconUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(mContext))
                .into(viewHolder.iv_item_add_friends_icon);

        return convertView;
    }


    /**
     * Makes a linear scan on each call, so binding each row costs time in proportion to the list
     * size. Returns -1 when the list is null or no entry matches.
     */
    public int getPositionForSelection(int section) {
        if (item != null) {
            for (int i = 0; i < item.size(); i++) {
                char firstChar = item.get(i).getFirstPinYin().toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    static class ViewHolder {
        //用来显示首字母的控件 false GONE
        TextView tv_tag;
        //头像
        ImageView iv_item_add_friends_icon;
        //姓名
        TextView iv_item_add_friends_name;
        //是否已添加
        TextView iv_item_add_friends_state;
        //加号
        TextView iv_item_add_friends_add;
    }
}
