/*
 * Binds users to checkbox rows showing an avatar, a name, a section letter and a registered or
 * unregistered label. Checked state lives in a static map from row position to Boolean. Each
 * constructor call replaces that map and fills false for every position. getView reads the map to
 * set each checkbox, so callers change selection by writing through getIsSelected() and refreshing
 * the list.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.view.RoundImageView;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 创建自定义的适配器
 */
public class AdapterAddreslist extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater = null;

	private List<MultiTELSearchResult.User> list;

	/**
	 * Static, so all instances share one map and creating any new adapter clears the selection
	 * seen through getIsSelected(). Entries are keyed by position, not by user.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public AdapterAddreslist(List<MultiTELSearchResult.User> list, Context context) {
		this.context = context;
		this.list = list;
		// The list must be non-null, because initDate calls size() on it.
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();

	}

	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}


	/**
	 * 根据首字母获取位置
	 * 
	 * @param sectionIndex
	 * @return
	 */
	public int getPositionForSelection(int sectionIndex) {
		if (list != null) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFirstPinYin().toUpperCase().charAt(0) == sectionIndex) {
				return i;
			}
		}
		}
		return -1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		MultiTELSearchResult.User user = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listviewitem, null);

			holder.img = (RoundImageView) convertView
					.findViewById(R.id.img_show_tite_friends);
			holder.tv1 = (TextView) convertView.findViewById(R.id.item_tv);
			holder.tv2 = (TextView) convertView.findViewById(R.id.item_tv2);
			holder.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_lv_item_tag);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			TextTypefaceUtil
					.TextTypeFZBIAOYSJW(holder.tv1, holder.tv2,holder.tv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Green label background when getPackageInVersion is true, amber otherwise, set on every
		// bind so reused rows match.
		if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
			holder.tv2.setBackgroundColor(Color.parseColor("#568f4b"));
		}else{
			holder.tv2.setBackgroundColor(Color.parseColor("#cc9933"));
		}
	
		// 加载头像
		Glide.with(context).load(list.get(position).getIconUrl())
		.placeholder(R.drawable.picture_defo).into(holder.img);

		holder.tv1.setText(list.get(position).getUserName());
		

		MultiTELSearchResult.User mContent = list.get(position);

		// The header shows only on the first row whose letter matches this user's first letter;
		// for first letters C, C, D, rows 0 and 2 show it and row 1 hides it.
		int section = getPositionForSelection(mContent.getFirstPinYin().charAt(0));

		if (position == section) {
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(mContent.getFirstPinYin());
		} else {
			holder.tv_tag.setVisibility(View.GONE);
		}

		// The label text comes only from the user's registered flag.
		if (list.get(position).isRegist()) {
			holder.tv2.setText("已注册");
		} else {
			holder.tv2.setText("未注册");
		}

		// Every bound position needs an entry in the map; a missing one yields null, and unboxing
		// it for setChecked throws.
		holder.cb.setChecked(getIsSelected().get(position));

		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Swaps the map shared by all instances; rows read the new map on their next bind.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		AdapterAddreslist.isSelected = isSelected;
	}

	public static class ViewHolder {
		public RoundImageView img;
		public TextView tv1;
		public TextView tv2;
		public TextView tv_tag;
		public CheckBox cb;
	}
}
