/*
 * Shows each user's name in a simple ListView row, reusing inflated rows through a tagged holder.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.ArrayList;
import java.util.List;

public class AdapterGroupItem extends BaseAdapter{
	
	private List<UMSUser> mlist;
	private Context mContext;
	
	public AdapterGroupItem(Context context, List<UMSUser> mlist) {
		mContext = context;
		this.mlist = new ArrayList<UMSUser>();
		// The empty list made on the line above is replaced at once, so the adapter reads the
		// caller's own list; the caller's later edits show after notifyDataSetChanged, and a null
		// list makes getCount throw.
		this.mlist = mlist;		
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder p = null;
		if(convertView == null){
			// Inflated only when no view is recycled; otherwise the cached holder supplies the
			// name view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rtu_item, null);
			p = new ViewHolder();
			p.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(p);
		}
		else{
			p = (ViewHolder) convertView.getTag();
		}
		p.name.setText(mlist.get(position).getUserName());
		return convertView;
	}

	class ViewHolder{
		TextView name;
	}
}
