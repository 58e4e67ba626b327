/*
 * Binds a list of searched users to ListView rows, each showing a section letter, a circular
 * avatar, a registration badge and an add button. getView reuses rows through ViewHolder and calls
 * getPositionForSelection so the letter header appears only on the first row starting with that
 * letter. It picks badge and button drawables from the user's registered and friend flags, with a
 * PackageConfig check choosing between two drawable sets. Clicking the add button of a registered
 * non-friend stores that button in textView and hands the position and whole list to the
 * MultiDiaUserInter callback, which must be set with setMultiDiaUserInter before any click.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.app.Activity;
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class AdapterAddFriends extends BaseAdapter {
	private List<MultiTELSearchResult.User> item;
	private Context mContext;
	/**
	 * Holds the add button most recently clicked, assigned in onClick; it stays null until the
	 * first click, and getTextView exposes it so the caller can update that button.
	 */
	private TextView textView;
	private MultiDiaUserInter multiDiaUserInter;
	
	public TextView getTextView() {
		return textView;
	}
	
	public void setMultiDiaUserInter(MultiDiaUserInter multiDiaUserInter) {
		this.multiDiaUserInter = multiDiaUserInter;
	}

	
	public AdapterAddFriends(List<MultiTELSearchResult.User> item, Activity mContext) {
		this.item = item;
	    this.mContext = mContext;
	}
	
	/**
	 * Replaces the backing list and asks the ListView to rebind every visible row; passing null
	 * makes getCount report zero rows.
	 */
	public void setToItem(List<MultiTELSearchResult.User> item){
		this.item=item;
		notifyDataSetChanged();
	}
	
	/**
	 * 
	 *ListView对应的数据，该回调函数返回整个列表的项数 
	 */
	@Override
	public int getCount() {
		
        if (item != null) {
            return item.size();
             
        }
        return 0;
         
	}
	/**
	 * 该回调函数根据给定的位置，返回与该位置相关的数据
	 */
	@Override
	public Object getItem(int position) {
		return item.get(position);
	}
	
	/**
	 * 根据给定的位置，返回与该项相关的id。
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	/**
	 * 项对应的View对象。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		
		ViewHolder holder = null;
		
		if(convertView == null){
		   convertView = LayoutInflater.from(mContext).inflate( R.layout.item_add_friends, null);
		            holder = new ViewHolder();
		           holder.tv_tag=(TextView)convertView.findViewById(R.id.tv_lv_item_tag);
				   holder.iv_item_add_friends_icon=(ImageView)convertView.findViewById(R.id.iv_item_add_friends_icon);
				   holder.iv_item_add_friends_name=(TextView)convertView.findViewById(R.id.iv_item_add_friends_name);
				   holder.iv_item_add_friends_state=(TextView)convertView.findViewById(R.id.iv_item_add_friends_state);
				   holder.iv_item_add_friends_add=(TextView)convertView.findViewById(R.id.iv_item_add_friends_add);
			    // The typeface is applied only when a row is first inflated; a reused row keeps
			    // the fonts already set on its views.
			    TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.iv_item_add_friends_name ,holder.tv_tag,holder.iv_item_add_friends_state,holder.iv_item_add_friends_add);
				convertView.setTag(holder);  
		 }else{
			holder = (ViewHolder) convertView.getTag();
		}//这里我们将不再查找布局文件来获取布局对象了，二是从产生的ConvertView对象获取ViewHolder对象来得到所有的子View
		

		MultiTELSearchResult.User mContent = item.get(position);
        //放置tag h e g等
		int section = getPositionForSelection(mContent.getFirstPinYin().charAt(0));
		
		if (position == section){
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(mContent.getFirstPinYin());
		}
		
		else{
			holder.tv_tag.setVisibility(View.GONE);
		}
		
		
		// Resets the image to the default before Glide starts, so a reused row does not keep the
		// previous user's avatar while the new one loads.
		holder.iv_item_add_friends_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
		holder.iv_item_add_friends_name.setText(item.get(position).getUserName());
		
        Glide.with(mContext).load(item.get(position).getIconUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_item_add_friends_icon);
		
		if(item.get(position).isRegist()){
			// getPackageInVersion selects the sc_-prefixed drawables when true and the plain ones
			// otherwise; the same test repeats for each drawable below.
			if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
				holder.iv_item_add_friends_state.setBackgroundResource(R.drawable.sc_yzc);
			}else{
				holder.iv_item_add_friends_state.setBackgroundResource(R.drawable.yzc);
		
			}
		}
		else{
			if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
				holder.iv_item_add_friends_state.setBackgroundResource(R.drawable.sc_wzc);
			}else{
				holder.iv_item_add_friends_state.setBackgroundResource(R.drawable.wzc);

			}
		}
		
        holder.iv_item_add_friends_add.setOnClickListener(null);
        if(item.get(position).isFriend()){
        	if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
        		holder.iv_item_add_friends_add.setBackgroundResource(R.drawable.sc_ytj);//添加按钮图片
        	}else{
				holder.iv_item_add_friends_add.setBackgroundResource(R.drawable.ytj);//添加按钮图片

			}
        }
        else{
        	if(item.get(position).isRegist()){
        		if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
        			holder.iv_item_add_friends_add.setBackgroundResource(R.drawable.sc_tj);//添加按钮图片
        		}else{
					holder.iv_item_add_friends_add.setBackgroundResource(R.drawable.tj);//添加按钮图片
				}

        		// The listener is set only for registered non-friends; it is cleared above for every
        		// bind, so a reused row does not keep it for a friend or unregistered user. position
        		// is the final argument captured for this bind.
        		holder.iv_item_add_friends_add.setOnClickListener(new View.OnClickListener() {//添加事件
        			@Override
        			public void onClick(View v) {
        				// The listener is attached only to the add-button TextView, so v is always
        				// that view and the cast holds.
        				textView=(TextView)v;
        				// Throws a NullPointerException if setMultiDiaUserInter was never called;
        				// the callback receives the full list and uses position to index into it.
        				multiDiaUserInter.sendMultiDiaUser(position,item);
        			}
        		});
        	}
        	else{
        		// Unregistered non-friends get a transparent button with empty text and no
        		// listener, so their row offers no add action.
        		holder.iv_item_add_friends_add.setBackgroundColor(mContext.getResources().getColor(R.color.my_transparent));//添加按钮背景
        		holder.iv_item_add_friends_add.setText("");
        	}
        	
        	
        }
	   return convertView;
	 }

 	static class ViewHolder {
		TextView tv_tag;
		ImageView iv_item_add_friends_icon;
		TextView iv_item_add_friends_name;
		TextView iv_item_add_friends_state;
		TextView iv_item_add_friends_add;
	}
	
	public interface MultiDiaUserInter{
		void sendMultiDiaUser(int postion,final List<MultiTELSearchResult.User> mListUserInter);
	}
	
	/**
	
	 * 根据首字母获取位置
	 * 
	 * @param sectionIndex
	 * @return
	 */
	public int getPositionForSelection(int sectionIndex) {
		
		// Linear scan for the first user whose upper-cased first character equals sectionIndex as
		// a char code; returns -1 when the list is null or nothing matches. Each row bind calls
		// it, so binding costs grow with list size.
		if (item != null) {
			for (int i = 0; i < item.size(); i++) {
				if (item.get(i).getFirstPinYin().toUpperCase().charAt(0) == sectionIndex) {
					return i;
				}
			}
		}
		return -1;
	}
	
}
