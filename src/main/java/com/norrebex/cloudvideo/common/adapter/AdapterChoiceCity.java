/*
 * Shows city names in a RecyclerView where one row at a time can be highlighted, and keeps a host
 * list lined up with the cities by index. Clicking a row records its position and toggles the
 * highlight, and getHost returns the host at the last clicked position.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.util.ArrayList;

/**
 * 城市选择，适配器
 */
public class AdapterChoiceCity extends RecyclerView.Adapter<AdapterChoiceCity.BaseViewHolder> {
    /**
     * Index of the highlighted row, or -1 when none; clicking the highlighted row again sets it
     * back to -1.
     */
    private int lastPressIndex = -1;
    ArrayList<String> dataList = new ArrayList<>();
    ArrayList<String> hostList = new ArrayList<>();
    /**
     * Last clicked adapter position; unlike lastPressIndex it is not cleared by a second click, so
     * getHost still returns that row's host.
     */
    public int position = -1;

    /**
     * Both lists are cleared, then filled from the arguments; a null or empty argument leaves its
     * list empty. Hosts must line up with cities by index, and the selection indices are left as
     * they were.
     */
    public void replaceAll(ArrayList<String> cities, ArrayList<String> hosts) {
        dataList.clear();
        hostList.clear();
        if (cities != null && cities.size() > 0) {
            dataList.addAll(cities);
        }
        if (hosts != null && hosts.size() > 0) {
            hostList.addAll(hosts);
        }
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.one, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        String data = dataList.get(position);
        holder.setData(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Each distinct name length becomes its own view type, so RecyclerView recycles rows only
        // among names of equal length; onCreateViewHolder ignores the type and always builds a
        // OneViewHolder.
        return dataList.get(position).length();
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }

    private class OneViewHolder extends BaseViewHolder {

        private TextView tv;

        public OneViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            // A full notifyDataSetChanged rebinds every row, which clears the highlight on the row
            // that was selected before.
            itemView.setOnClickListener((v) -> {
                Log.e("TAG", "OneViewHolder: " + getAdapterPosition());

                position = getAdapterPosition();

                if (lastPressIndex == position) {
                    lastPressIndex = -1;
                } else {
                    lastPressIndex = position;
                }
                notifyDataSetChanged();

            });


        }


        @Override
        void setData(Object data) {
            if (data == null) return;
            String data1 = (String) data;
            tv.setText(data1);
            // The highlight comes from comparing the bound position with lastPressIndex: white
            // text on title_background when they match, blue_500 text on tv_bg otherwise.
            if (getAdapterPosition() == lastPressIndex) {
                tv.setSelected(true);
                tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                tv.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.title_background));
            } else {
                tv.setSelected(false);
                tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.blue_500));
                tv.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.tv_bg));

            }
        }

    }


    /**
     * Returns the string "-1" when nothing has been clicked; a click beyond the end of hostList
     * throws IndexOutOfBoundsException.
     */
    public String getHost() {
        if (position >= 0) {
            return hostList.get(position);
        } else {
            return "-1";
        }
    }
}
