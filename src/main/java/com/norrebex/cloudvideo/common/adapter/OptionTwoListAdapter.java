/*
 * Lists second-level option names, one TextView per row, and recycles rows through a holder stored
 * in the view tag. OptionListAdapter creates it with the second-level items of one first-level
 * entry. setOptionListInfos replaces that list and redraws.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionTwoLevelListItemEntity;

import java.util.List;

public class OptionTwoListAdapter extends BaseAdapter {
	/**
	 * Kept by reference and may be null, in which case getCount returns 0 and no rows are drawn.
	 */
	private List<CameraVideoOptionTwoLevelListItemEntity> infos;
	private Context mContext;
	public OptionTwoListAdapter(List<CameraVideoOptionTwoLevelListItemEntity> optionTwoListInfos,Context mContext) {
		this.mContext = mContext;
		this.infos = optionTwoListInfos; 
	}
	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}
	@Override
	public CameraVideoOptionTwoLevelListItemEntity getItem(int position) {
		// Throws if the list is null or the position is out of range. getView only asks for
		// positions below getCount.
		return infos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionTwoListViewHolder viewHolder;
		final CameraVideoOptionTwoLevelListItemEntity  twoListInfo = getItem(position);
		// Inflates only when no recycled view is offered. Otherwise it reuses the holder cached in
		// the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.option_two_adpter_item, null);
			viewHolder = new OptionTwoListViewHolder();
			viewHolder.optionTwoListShowNameViewID = (TextView) convertView.findViewById(R.id.optionTwoListShowNameViewID);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OptionTwoListViewHolder) convertView.getTag();
		}
		
		// Sets the text on every bind, because a recycled row still shows the previous entry's
		// name.
		viewHolder.optionTwoListShowNameViewID.setText(twoListInfo.getTwoInfoName());
		return  convertView;
	}
	public void setOptionListInfos( List<CameraVideoOptionTwoLevelListItemEntity> twoLevelListItemEntities) {
		this.infos = twoLevelListItemEntities;
		notifyDataSetChanged();
	}
	class OptionTwoListViewHolder{
		TextView optionTwoListShowNameViewID;
	}
}
