/*
 * Lets the user pick up to nine images and returns their paths to the caller. The grid shows one
 * tile per chosen path plus, while fewer than nine are chosen, a trailing add tile. Tapping the
 * last tile opens Album, and onActivityResult merges the album or camera result into
 * pathResultList before showPhoto rebuilds the grid. The title button returns pathResultList under
 * "photoUrls" with Select9PhotoActivityResultCode.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.AdapterUploadGridView;
import com.norrebex.cloudvideo.common.view.album.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Select9PhotoActivity extends BaseActivity {

	public static final int Select9PhotoActivityrequestCode = 163;//跳转时的requestCode
	public static final int Select9PhotoActivityResultCode = 162;//跳转返回时的resultcode	
	private GridView Select9PhotoGridViewID;
	private AdapterUploadGridView adapter;// 自定义适配器
	private  ArrayList<String> pathResultList;
	/**
	 * Holds a camera result until it is appended to pathResultList.
	 */
	private  ArrayList<String> pathResultListBuff;
	/**
	 * Each entry maps "img" to either a path string or the add tile's drawable id.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	Map<String, Object> mapPhoto = new HashMap<String, Object>();
	private final int ACTIVITY_REQUEST_SELECT_PHOTO = 161;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select9_photo);
		initView();
		initData();
	}
	private void initData(){
		// With null, the grid shows only the add tile.
		showPhoto(null);
	}
	private void initView(){
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("选择9张图片");
		 Select9PhotoGridViewID = (GridView)findViewById(R.id.Select9PhotoGridViewID);
		 Select9PhotoGridViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				   // With 3 photos dataList holds 4 entries, so position 3 is the add tile and
				   // opens the album capped at 9, passing the current paths.
				   if( (dataList.size()<=9)&&(position ==dataList.size()-1)){
					   Album.startAlbum(Select9PhotoActivity.this,ACTIVITY_REQUEST_SELECT_PHOTO,9,pathResultList);
				   }
			}});
		 findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	        	// May be null if nothing was picked.
	        	intent.putStringArrayListExtra("photoUrls",pathResultList);
	        	setResult(Select9PhotoActivityResultCode, intent);
	        	finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_REQUEST_SELECT_PHOTO://选照片
				String type =  data.getStringExtra("type");
				// A "CAMERA" result is buffered and appended; any other result replaces the whole
				// list.
				if (type!=null&&type.equals("CAMERA")){
					pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
				}else{
					pathResultList = (ArrayList<String>) Album.parseResult(data);
				}
				// Gives the append below a list to add to when the album has not returned one.
				if (pathResultList==null){
					pathResultList = new ArrayList<String>();
				}
				if (pathResultListBuff!=null){
					// The buffer is cleared once appended, so each camera shot is added only once.
					pathResultList.addAll(pathResultListBuff);
					pathResultListBuff = null;
				}
				showPhoto(pathResultList);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void showPhoto(List<String> mList){
		      // Rebuilt from scratch and given a new adapter on each call.
		      dataList.clear();
              String[] from = new String[] { "img" };
              int[] to = new int[] { R.id.img};
			  
	          if(mList!=null){
		          for(int i=0;i<mList.size();i++){
		        	     mapPhoto = new HashMap<String, Object>();
		        	     mapPhoto.put("img", mList.get(i));
			        	 dataList.add(mapPhoto);
		          }
	          }
	          
			  // Adds the add tile only while fewer than nine paths are shown; 9 paths give a grid
			  // of exactly 9 photos.
			  if ( (mList==null )|| mList.size()<9 ){
				  mapPhoto = new HashMap<String, Object>();
	        	  mapPhoto.put("img", R.drawable.qinqing_upload_add_1);
				  dataList.add(mapPhoto);
			  }
			  adapter = new AdapterUploadGridView(this, dataList,R.layout.upload_item_gridview, from, to);
			  Select9PhotoGridViewID.setAdapter(adapter);
			  adapter.notifyDataSetChanged();
	}
	
}
