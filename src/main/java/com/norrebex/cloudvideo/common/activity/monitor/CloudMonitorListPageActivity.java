/*
 * Lists the recorded cloud-video slices of one camera for one day and plays a tapped slice. The
 * camera GUID and a date string arrive in the launching intent. onCreate stores them and starts a
 * background request for the valid review ranges, and the Handler turns the result into one text
 * row per slice. The response is kept in a field so that a row tap can rebuild that slice's
 * playback URL by the same index.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.PlayVideoActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetValidReviewRangeResult;

/**
 * 摄像头监控界面
 */
public class CloudMonitorListPageActivity extends BaseActivity {
	private String[] data = null;
	/**
	 * Extra keys that a launching screen uses to pass the camera GUID and the date.
	 */
	public static final String INTENT_KEY_HOST_GUID_IDs = "guid";
    public static final String INTENT_KEY_DATE = "date";
	private String deviceGUID;
	private String startTime;
	/**
	 * 获取一段范围内的有效云视频
	 */
	private static final String ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE = "ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE";
	/**
	 * Holds the last response of the matching type; row positions index into its slice list.
	 */
	private GetValidReviewRangeResult getValidReviewRangeResult;
	private ArrayAdapter<String> adapter;
	private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_monitor_list_page);
		findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

		if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
			((LinearLayout)findViewById(R.id.top_ll_title)).setBackgroundResource(R.color.title_background);
			findViewById(R.id.iv_right2).setVisibility(View.GONE);
			findViewById(R.id.iv_right1).setVisibility(View.GONE);
		}
		deviceGUID=getIntent().getStringExtra(INTENT_KEY_HOST_GUID_IDs);
		startTime = getIntent().getStringExtra(INTENT_KEY_DATE);
		listView = (ListView) findViewById(R.id.lv_fimaly_monitor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appends the slice's start and end times twice, once as the valid range and once
				// as the play range, plus the slice signature, to the base URL from the response.
				String playUrl  = getValidReviewRangeResult.getBaseUrl()+"&validStartTime=" +getValidReviewRangeResult.getSlice().get(position).getValidStartTime()+
						"&validEndTime=" +getValidReviewRangeResult.getSlice().get(position).getValidEndTime() +
						"&starttime=" +getValidReviewRangeResult.getSlice().get(position).getValidStartTime()+
						"&endtime=" +getValidReviewRangeResult.getSlice().get(position).getValidEndTime()+
						"&sig="+getValidReviewRangeResult.getSlice().get(position).getSig();
				// Logged before the host rewrite below, so the log shows the host as the server
				// sent it.
				Log.i("devlog", "CloudMonitorListPageActivity  PlayUrl="+playUrl);
				// Swaps one fixed host in the URL for another; a URL without that host passes
				// through unchanged.
				playUrl = playUrl.replace("10.2.8.36","203.0.113.10");

				Intent intent = new Intent(CloudMonitorListPageActivity.this, PlayVideoActivity.class);
				intent.putExtra("playurl",playUrl);
				intent.putExtra("useType","");
				intent.putExtra("screen",1);
				Log.e("ewebview","playurl="+playUrl);
				startActivity(intent);
			}
		});
		// This call requests the valid review ranges for deviceGUID on startTime.
		loadValidReviewRange();
    }
 
    //响应控键事件返回
    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

	private void loadValidReviewRange()
	{
		AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock()
		{
			@Override
			public BaseResult run()
			{
				// Runs off the main thread with the GUID and date read from the intent; the result
				// returns through asyncInvokeHandler.
				return UMSInteractive.getInstance().getValidReviewRange(deviceGUID,startTime);
			}
		}, ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE, asyncInvokeHandler);
	}

	/**
	 * Dispatches background results by invokeType from the message Bundle; only the review-range
	 * type is handled.
	 */
	private Handler asyncInvokeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			bundle.getInt("serial");
			BaseResult baseresult = bundle.getParcelable("result");

			switch (invokeType)
			{
				case ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE:
				{
					if (baseresult instanceof GetValidReviewRangeResult)
					{
						getValidReviewRangeResult = (GetValidReviewRangeResult) baseresult;
						if (getValidReviewRangeResult != null)
						{
							switch (getValidReviewRangeResult.getResult())
							{
								case 0:
									// With a count of 0 no adapter is set and the list stays
									// empty.
									if (getValidReviewRangeResult.getCount()>0)
									{
										// The array is sized by the response count while the loop
										// walks the slice list, so row i shows slice i, matching
										// the index that a row tap uses.
										data = new String[getValidReviewRangeResult.getCount()];
										for(int i = 0 ; i < getValidReviewRangeResult.getSlice().size() ; i++){
											data[i] = "开始时间："+getValidReviewRangeResult.getSlice().get(i).getValidStartTime()+" 结束时间:"+
													getValidReviewRangeResult.getSlice().get(i).getValidEndTime();
										}
										adapter = new ArrayAdapter<>(CloudMonitorListPageActivity.this, android.R.layout.simple_expandable_list_item_1,data);
										listView.setAdapter(adapter);
									}
									break;
								// Result 1 shows the server's message, or a fixed text when that
								// message is null or empty; other codes show nothing.
								case 1:
									if (getValidReviewRangeResult.getErrorMessage() != null && getValidReviewRangeResult.getErrorMessage().length() > 0)
									{
										Toast.makeText(CloudMonitorListPageActivity.this, getValidReviewRangeResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
									}
									else
									{
										Toast.makeText(CloudMonitorListPageActivity.this,"未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
									}
									break;
							}
						}
					}
					break;
				}
			}
		}
	};
}
