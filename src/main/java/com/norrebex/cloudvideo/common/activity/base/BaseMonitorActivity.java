/*
 * Abstract base for camera-list screens. loadCameras runs DMSInteractive.getDMSCameras through
 * AsyncInvokeAdapter, and the reply comes back as a Message to asyncInvokeHandler. The serial
 * returned by invoke is kept, so only the reply to the latest request reaches the subclass through
 * onCamerasLoaded.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;

public abstract class BaseMonitorActivity extends BaseActivity {

	private final String GET_DMS_CAMERAS_INVOKE_TYPE="getDMSCamera";

	/**
	 * Stays -1 until the first loadCameras; each later call overwrites it, which turns replies to
	 * earlier requests stale.
	 */
	private int getDMSCameraSerial = -1;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * When the argument is non-null, this returns the title extra read from getIntent(), not from
	 * the argument; otherwise it returns the default label.
	 */
	public String setTitle(Intent intent){
		return intent != null ?
				getIntent().getStringExtra("title") :"监控" ;
	}

	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();

			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");

			switch (invokeType) {
				case GET_DMS_CAMERAS_INVOKE_TYPE:
					// Drops replies with an older serial and any result that is not a
					// GetDMSCamerasResult.
					if (getDMSCameraSerial != serial
							|| !(result instanceof GetDMSCamerasResult))
						return;
					GetDMSCamerasResult getDMSCamerasResult = (GetDMSCamerasResult) result;
					// A non-zero result code is only logged, and onCamerasLoaded still receives
					// the failed result.
					if (getDMSCamerasResult == null || getDMSCamerasResult.getResult() != 0){
						Log.i("monitorActivity", "加载数据失败");
					}
					onCamerasLoaded(getDMSCamerasResult);
					break;
			}
		}
	};

	protected void loadCameras(final String type) {
		getDMSCameraSerial = AsyncInvokeAdapter
				.invoke(new AsyncInvokeAdapter.CodeBlock() {

					@Override
					public GetDMSCamerasResult run() {
						// Runs inside the code block and reads stbId from the activity's launching
						// intent.
						String stbId = getIntent().getStringExtra("stbId");

						return DMSInteractive.getInstance().getDMSCameras(
								stbId, type);

					}
				}, GET_DMS_CAMERAS_INVOKE_TYPE, asyncInvokeHandler);
	}

	protected abstract void onCamerasLoaded(GetDMSCamerasResult getDMSCamerasResult);

}
