/*
 * Lists users who asked to join the current user's family circle, one row per UMSUser in getlist,
 * each with refuse and agree buttons. The buttons only pass the row position to listeners
 * registered through the two setters, so the owner does the actual handling. getCount also shows
 * or hides an empty-state text view.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.ELog;

import java.util.List;

public class AdapterRequestApplyForList extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<UMSUser> getlist;

    private Context context;

    private TextView tvNoInfo;

    /**
     * textView is the empty-state view and must be non-null, because getCount toggles it on every
     * call.
     */
    public AdapterRequestApplyForList(TextView textView, List<UMSUser> getlist, Context context) {
        this.getlist = getlist;
        this.context = context;
        this.tvNoInfo = textView;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty: both null and size 0 show tvNoInfo.
        int count = getlist == null ? 0 : getlist.size();
        if (count <= 0) {
            tvNoInfo.setVisibility(View.VISIBLE);
        } else {
            tvNoInfo.setVisibility(View.GONE);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView index getlist directly, so they need a non-null list. When it is
        // null, getCount returns 0 and no rows are requested.
        Log.d("hhh", "getItem=" + getlist.get(position));
        return getlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.d("hhh", "getItemId=" + position);
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        UMSUser itemBean = getlist.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_item_request_apply_for, null);

            //View常用控件获取值
            holder.txt_title_name = (TextView) convertView.findViewById(R.id.txt_title_name);

            holder.but_refuse = (Button) convertView.findViewById(R.id.but_refuse);
            holder.but_agree = (Button) convertView.findViewById(R.id.but_agree);

            // All rows share one layout, so a single untagged holder is enough for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Builds the prompt: the user name in quotes followed by "申请加入你的亲情圈" ("applied to join
        // your family circle").
        holder.txt_title_name.setText("“" + itemBean.getUserName() + "”申请加入你的亲情圈:");
        ELog.d(TAG, "itemBean.getUserName2()=" + itemBean.getUserName());

        //点击事件在这里写
        holder.but_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuse calls mOnRefuseClickListener. It must be set before any click, or the
                // click throws a NullPointerException.
                mOnRefuseClickListener.onDeleteClick(position);
            }
        });
        // Both listeners are set again on each bind, so a recycled row reports its current
        // position.
        holder.but_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listener interfaces name their method onDeleteClick, so which action a call
                // means depends only on the setter that registered the listener.
                mOnAgreeClickListener.onDeleteClick(position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {

        public TextView txt_title_name;
        public Button but_refuse;
        public Button but_agree;
    }


    /**
     * Set through setOnRefuseClickListener; receives refuse clicks.
     */
    private OnRefuseClickListener mOnRefuseClickListener;

    public void setOnRefuseClickListener(OnRefuseClickListener mOnRefuseClickListener) {
        this.mOnRefuseClickListener = mOnRefuseClickListener;
    }

    private static final String TAG = "AdapterRequestApplyForList";
    /**
     * Set through setOnAgreeClickListener; receives agree clicks.
     */
    private OnAgreeClickListener mOnAgreeClickListener;

    public void setOnAgreeClickListener(OnAgreeClickListener mOnAgreeClickListener) {
        this.mOnAgreeClickListener = mOnAgreeClickListener;
    }

    /**
     * 删除按钮点击事件监听器
     */
    public interface OnRefuseClickListener {
        /**
         * Gets the position of the row whose button was pressed, which is also its index in
         * getlist.
         */
        void onDeleteClick(int i);
    }

    public interface OnAgreeClickListener {
        void onDeleteClick(int i);
    }
}
