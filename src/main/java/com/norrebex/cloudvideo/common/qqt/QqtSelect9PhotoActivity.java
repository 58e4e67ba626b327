/*
 * Lets the user pick up to nine images and hands their paths back to the caller. The grid shows
 * one cell per chosen path, plus an add tile while fewer than nine are chosen. Tapping the last
 * cell opens the Album picker with the current list. Album and camera results update
 * pathResultList, showPhoto rebuilds the grid from it, and the title button returns that list as
 * "photoUrls" with result code 162.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class QqtSelect9PhotoActivity extends BaseActivity {

	private final int ACTIVITY_REQUEST_SELECT_PHOTO = 161;
	private GridView Select9PhotoGridViewID;
	/**
	 * Each map has the single key "img", holding either an image path String or the add-tile
	 * drawable id; AdapterUploadGridView binds "img" to R.id.img.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	Map<String, Object> mapPhoto = new HashMap<String, Object>();
	private AdapterUploadGridView adapter;
	public static final int Select9PhotoActivityResultCode = 162;//接收返回值
	public static final int Select9PhotoActivityrequestCode = 163;
	/**
	 * Stays null until the first picker result, so pressing the title button earlier returns a
	 * null "photoUrls" extra.
	 */
	private ArrayList<String> pathResultList;//获得后施放个数组来纪录图片的位置
	private ArrayList<String> pathResultListBuff;//获得后施放个数组来纪录图片的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqt_select9_photo);

		initView();
		initData();

	}

	private void initData() {
		showPhoto(null);
	}

	private void initView() {

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("选择9张图片");

		Select9PhotoGridViewID = ((GridView) findViewById(R.id.Select9PhotoGridViewID));
		//点击最后一项时从相册选取图片
		Select9PhotoGridViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 9 photos there is no add tile and the size is 9, so tapping the ninth photo
				// also reopens the picker; with more than 9 entries every tap is ignored.
				if (dataList.size() <= 9) {
					if (position == (dataList.size() - 1)) {
						// Passes the limit 9 and the current selection to the picker under request
						// code 161.
						Album.startAlbum(QqtSelect9PhotoActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO, 9, pathResultList);//打开Album相册去选择
					}
				}
			}
		});


		findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("photoUrls", pathResultList);//图片地址
				setResult(Select9PhotoActivityResultCode, intent);
				finish();
			}
		});

		findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results for request 161 are handled here; everything is still passed on
		// to super afterwards.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_REQUEST_SELECT_PHOTO) {
				String type = data.getStringExtra("type");
				// Camera results are kept in a separate buffer and appended to the album list.
				// Each album result replaces pathResultList, and a camera buffer is added once
				// and then dropped.
				if (type != null && type.equals("CAMERA"))
					pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
				else
					pathResultList = (ArrayList<String>) Album.parseResult(data);

				// Trace: an album result [a, b] followed by a camera result [c] gives [a, b, c]
				// and clears the buffer; the next album result replaces the whole list.
				if (pathResultList == null)
					pathResultList = new ArrayList<>();
				if (pathResultListBuff != null) {
					pathResultList.addAll(pathResultListBuff);
					pathResultListBuff = null;
				}

				showPhoto(pathResultList);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Rebuilds the grid from scratch with a new adapter on each call: 3 paths give 4 cells (3
	 * photos and the add tile), 9 paths give 9 cells and no tile, and null gives only the tile.
	 */
	private void showPhoto(List<String> Photos) {

		dataList.clear();
		String[] from = {"img"};
		int[] to = {R.id.img};

		if (Photos != null) {
			for (int i = 0; i < Photos.size(); i++) {
				mapPhoto = new HashMap<String, Object>();
				mapPhoto.put("img", Photos.get(i));
				dataList.add(mapPhoto);
			}
		}

		if (Photos == null || Photos.size() < 9) {
			mapPhoto = new HashMap<String, Object>();
			mapPhoto.put("img", R.drawable.qinqing_upload_add_1);//点击添加图片"+"
			dataList.add(mapPhoto);
		}
		adapter = new AdapterUploadGridView(QqtSelect9PhotoActivity.this, dataList, R.layout.upload_item_gridview, from, to);
		Select9PhotoGridViewID.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key finishes the activity without setting a result; false is returned for
			// every key.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return false;
	}


}
