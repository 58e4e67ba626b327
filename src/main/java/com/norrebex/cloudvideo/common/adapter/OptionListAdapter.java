/*
 * Builds a two-level option list. Each row shows a first-level entry's name and current selection.
 * When the entry has second-level items, the row also shows an arrow, and clicking the row toggles
 * an embedded ListView filled by a new OptionTwoListAdapter. Data arrives through
 * setOptionListInfos. getViewByPosition returns the view for a row whether it is on screen or not.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionOneLevelListItemEntity;

import java.util.List;

public class OptionListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays null until setOptionListInfos is called, and getCount treats null as empty.
	 */
	private List<CameraVideoOptionOneLevelListItemEntity> infos;

	public OptionListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public CameraVideoOptionOneLevelListItemEntity getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The entity is read before inflating, so it is also the one the click listener below
		// captures.
		final  CameraVideoOptionOneLevelListItemEntity optionListInfo = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.option_adapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.optionOpenListViewID = (ImageView) convertView.findViewById(R.id.optionOpenListViewID);
			viewHolder.optionClickView =  convertView.findViewById(R.id.optionClickView);
			viewHolder.optionShowType = (TextView) convertView.findViewById(R.id.optionShowType);
			viewHolder.optionShowNameViewID = (TextView) convertView.findViewById(R.id.optionShowNameViewID);
			viewHolder.optionTwoListViewID = (ListView) convertView.findViewById(R.id.optionTwoListViewID);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.optionShowType.setText(optionListInfo.getOneInfoName());
		viewHolder.optionShowNameViewID.setText(optionListInfo.getSelectContent());
		// Reset to invisible on every bind, because a recycled row may still show the arrow from
		// an earlier entry. It becomes visible again only when second-level items exist.
		viewHolder.optionOpenListViewID.setVisibility(View.INVISIBLE);
		if(optionListInfo.getTwoListInfos() != null && optionListInfo.getTwoListInfos().size() > 0){
			viewHolder.optionOpenListViewID.setVisibility(View.VISIBLE);
			viewHolder.optionShowNameViewID.setTextColor(mContext.getResources().getColor(R.color.black));
			// A final copy lets the anonymous listener reach this row's holder.
			final ViewHolder clickHolder = viewHolder;
			viewHolder.optionClickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each time the list expands, a new child adapter is built, so it shows the
					// entity's current second-level list.
					if(clickHolder.optionTwoListViewID.getVisibility() == View.VISIBLE)
						clickHolder.optionTwoListViewID.setVisibility(View.GONE);
					else{
						clickHolder.optionTwoListViewID.setVisibility(View.VISIBLE);
						clickHolder.optionTwoListViewID.setAdapter(new OptionTwoListAdapter(optionListInfo.getTwoListInfos()
	                            , mContext));
					}
				}
			});
		}
		return  convertView;
	}

	public void setOptionListInfos(List<CameraVideoOptionOneLevelListItemEntity> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	/**
	 * For a position on screen, returns the existing child, indexed from the first visible
	 * position. For example, with first visible 5 and 4 children, position 7 gives child 2.
	 * Positions outside 5 to 8 get a new view from the adapter that is not attached to the list.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	
	public void optionTwoListVISIBLEorGONE(ViewHolder viewholder){
		if(viewholder.optionTwoList.getVisibility() == View.VISIBLE){
			viewholder.optionTwoList.setVisibility(View.GONE);
		}else{
			viewholder.optionTwoList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Caches a row's child views in the tag so recycled views skip their lookups.
	 */
	class ViewHolder{
		TextView optionShowType,optionShowNameViewID;
		ImageView optionOpenListViewID;
		View optionClickView;
		ListView optionTwoListViewID;
		LinearLayout optionTwoList;
	}

}
