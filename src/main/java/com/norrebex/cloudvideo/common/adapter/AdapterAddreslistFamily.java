/*
 * Binds users to checkbox rows with an avatar, a name, a section letter and a registered or
 * unregistered label. Checked state sits in a static map keyed by row position and shared by all
 * instances. The constructor resets that map to false for every position, and setToItem swaps the
 * list while keeping existing entries. getView sets each checkbox from the map, so callers toggle
 * selection through getIsSelected() and then refresh.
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;

import java.util.HashMap;
import java.util.List;

/**
 * 创建自定义的适配器
 */
public class AdapterAddreslistFamily extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater = null;


	private List<MultiTELSearchResult.User> list;

	/**
	 * Static and keyed by position, so a constructor call clears the selection for every instance,
	 * and a checked state follows the position rather than the user.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public AdapterAddreslistFamily(List<MultiTELSearchResult.User> getlist, Context context) {
		this.context = context;
		this.list = getlist;
		inflater = LayoutInflater.from(context);
		// The list passed in must be non-null, because initDate calls size() on it.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();

	}
	
	/**
	 * Swaps the list and adds an unselected entry to isSelected for every position that has none.
	 */
	public void setToItem(List<MultiTELSearchResult.User> item) {
		this.list = item;
		// Existing entries keep their values, so a checked position stays checked for whichever
		// user now sits there. If three rows had row 1 checked and a five-user list arrives, rows
		// 0 to 2 keep their state and rows 3 and 4 are added as false.
		for (int i = 0; i < list.size(); i++) {
			if (!getIsSelected().containsKey(i)) {
				getIsSelected().put(i, false);
			}
		}
		notifyDataSetChanged();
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

	public long getItemId(int position) {
		return position;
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

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载头像
        Glide.with(context).load(list.get(position).getIconUrl())
                .placeholder(R.drawable.picture_defo).into(holder.img);


		// The name, avatar, header and label are all set on every bind, so a reused row shows none
		// of its previous user's data.
		holder.tv1.setText(list.get(position).getUserName());
		

		MultiTELSearchResult.User mContent = list.get(position);

		// The header shows only on the first row whose letter matches this user's first letter; a
		// result of -1 hides it.
		int section = getPositionForSelection(mContent.getFirstPinYin().charAt(0));

		if (position == section) {
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(mContent.getFirstPinYin());
		} else {
			holder.tv_tag.setVisibility(View.GONE);
		}

		if (list.get(position).isRegist()) {
			holder.tv2.setText("已注册");
		} else {
			holder.tv2.setText("未注册");
		}

		// Throws on unboxing if this position has no map entry, for example after setIsSelected
		// installs a smaller map.
		holder.cb.setChecked(getIsSelected().get(position));

		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		AdapterAddreslistFamily.isSelected = isSelected;
	}

	public static class ViewHolder {
		public RoundImageView img;
		public TextView tv1;
		public TextView tv2;
		public TextView tv_tag;
		public CheckBox cb;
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
}
