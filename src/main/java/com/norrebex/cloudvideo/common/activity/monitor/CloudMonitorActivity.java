/*
 * Shows the family camera list for the logged-in user. Each time the screen starts, it asks the
 * UMS service in the background for the set-top-box account bound to the user. If an account is
 * bound, it then asks for that account's cameras, and both results come back through one Handler
 * that routes them by invoke type. Tapping a camera opens live playback; the per-row button opens
 * a date picker, and a chosen date opens the review list for that camera and day. The bound
 * account id is kept in a field between the two calls, so the camera request only runs after a
 * successful binding lookup.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.util.ELog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头监控界面
 */
public class CloudMonitorActivity extends BaseActivity {
	/**
	 * The handler matches on these string values, not on the constant names, so each request type
	 * needs a value distinct from the others.
	 */
	private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
	private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
	/**
	 * Stays null until a binding lookup returns result 0 with a bound account; the camera request
	 * and the live player intent both read it.
	 */
	private String mStbUserId;
	private String mStbUserName;
	ListView listViewID ;
	//UMS获取IP的回调参数
	private UMSGetIpcInfoResult getIpcInfoResult=null;

	private RelativeLayout noList;
	SCMonitorAdapter SCMadapter ;
	/**
	 * Rebuilt from scratch on every camera load, together with the serial-to-name map below.
	 */
	private ArrayList<String> snDeviceArr = new ArrayList<>();
	private Map<String,String> deviceSnAndName = new HashMap<>();
	
	/**
	 * Replaced by a freshly built picker on every review tap, so its listener holds the position
	 * of the latest tap.
	 */
	private TimePickerView pvCustomLunar;
	private final String GET_UMS_IPC_INVOKE_TYPE = "getIpcList";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cloud_monitor);
		// One package-name build variant hides the two right-hand title icons.
		if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
			findViewById(R.id.iv_right2).setVisibility(View.GONE);
			findViewById(R.id.iv_right1).setVisibility(View.GONE);
		}
		findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		((TextView)findViewById(R.id.tv_title)).setText("家庭监控");
		//onCreate主要是获取到view，初始化各种组件内容
		noList = (RelativeLayout)findViewById(R.id.no_list);
		listViewID = (ListView) findViewById(R.id.lv_fimaly_monitor);
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item at the tapped position is the camera entry from the last
				// load.
				UMSGetIpcInfoResult.Ipc ipc = (UMSGetIpcInfoResult.Ipc) listViewID.getAdapter().getItem(position);
				Intent intent = new Intent(CloudMonitorActivity.this, LiveVideoPlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The camera serial number, not a URL, travels under the playUrl key.
				intent.putExtra("playUrl",ipc.getSn());
				intent.putExtra("deviceID",ipc.getDeviceGUID());
				intent.putExtra("stbid", mStbUserId);
				intent.putExtra("controlPower",ipc.isControlPower());
				ELog.i("devlog","CloudMonitorActivity start video play activity");
				startActivity(intent);
			}
		});
		SCMadapter = new SCMonitorAdapter(this,noList,listViewID);
		listViewID.setAdapter(SCMadapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running the lookup in onStart rather than onCreate reloads the binding and the camera
		// list every time the screen comes back into view.
		getBindedAccount();
	}

	private void getBindedAccount()
	{
		AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock()
		{
			@Override
			public BaseResult run()
			{
				// Runs off the main thread; the result reaches asyncInvokeHandler tagged with
				// ASYNC_INVOKE_TYPE_GET_USER_INFO.
				return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(CloudMonitorActivity.this).getUserGUID(), AppConfig.getInstance(CloudMonitorActivity.this).getUserLoginPassword());
			}
		}, ASYNC_INVOKE_TYPE_GET_USER_INFO, asyncInvokeHandler);
	}

	/**
	 * Receives each background result as a Bundle holding invokeType, serial and a parcelable
	 * result, and dispatches on invokeType; the serial value plays no part here.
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
				case ASYNC_INVOKE_TYPE_GET_USER_INFO:
				{
					if (baseresult instanceof GetUmsBindedAccountResult)
					{
						GetUmsBindedAccountResult umsBindedAccountResult = (GetUmsBindedAccountResult) baseresult;
						if (umsBindedAccountResult != null)
						{
							switch (umsBindedAccountResult.getResult())
							{
								// Result 0 with a bound account stores its id and name and chains
								// the camera request; result 0 without one shows the empty
								// placeholder instead of the list. Result 1 shows a toast, and any
								// other code changes nothing.
								case 0:
									if (umsBindedAccountResult.isHasBindedAccount())
									{
										mStbUserId = umsBindedAccountResult.getSTBUserJson().getGUID();
										mStbUserName  = umsBindedAccountResult.getSTBUserJson().getName();
										getIpcInfo();
									}else{
										noList.setVisibility(View.VISIBLE);
										listViewID.setVisibility(View.GONE);
									}
									break;
								case 1:
									Toast.makeText(CloudMonitorActivity.this,"未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
									break;
							}
						}
					}
					break;
				}
				case GET_UMS_IPC_INVOKE_TYPE: {
					if(baseresult instanceof UMSGetIpcInfoResult) {
						getIpcInfoResult = (UMSGetIpcInfoResult)baseresult;
						if (getIpcInfoResult == null || getIpcInfoResult.getResult() != 0) {
							Toast.makeText(CloudMonitorActivity.this, getIpcInfoResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							if (getIpcInfoResult .getResult() == 0) {
								// Only a zero result code reaches the adapter update.
								CamerasIPCLoaded(getIpcInfoResult);
							}
						}
					}
				}
			}
		}
	};

	//摄像头监控UMS组装得到IPC
	private void CamerasIPCLoaded(final UMSGetIpcInfoResult result){
		if (result != null && result.getResult() == 0) {
			// An empty camera array empties the list too.
			SCMadapter.setItem(result.getIpc());

		}
		// The listener is registered again on every load and captures this result, so the index it
		// receives refers to the latest camera array.
		SCMadapter.buttonSetOnclick(new SCMonitorAdapter.ButtonInterface() {
			@Override
			public void onclick(View view, int position) {
				// Review opens when the camera grants review power, or always for one package-name
				// variant; otherwise a no-permission toast is shown.
				if(result.getIpc()[position].isReviewPower()||"com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)){
					showDate(position);
				}else{
					Toast.makeText(getApplicationContext(), "暂无监控回看权限", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Clearing first keeps cameras from earlier loads out; a repeated serial number keeps the
		// last device name in the map.
		snDeviceArr.clear();
		deviceSnAndName.clear();
		for(int i = 0 ; i < result.getIpc().length ;i++){
			snDeviceArr.add(result.getIpc()[i].getSn());
			deviceSnAndName.put(result.getIpc()[i].getSn(),result.getIpc()[i].getDeviceName());
		}
	};

	private void getIpcInfo()
	{
		AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock()
		{
			@Override
			public BaseResult run()
			{
				return UMSInteractive.getInstance().getIpcInfo(mStbUserId);
			}
		}, GET_UMS_IPC_INVOKE_TYPE, asyncInvokeHandler);
	}

	//响应控键事件返回
	public void MyOnClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}

	}
 
	/**
	 * Builds a new picker bound to this row before showing it.
	 */
	private  void showDate(int pos) {
		initLunarPicker(pos);
		pvCustomLunar.show();
	}

	private String getTime(Date date) {//可根据需要自行截取数据显示
		Log.d("getTime()", "choice date millis: " + date.getTime());
		// Formats the date as eight digits, year then two-digit month and day, the form sent to
		// the review list as its date.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(date);
	}

	private void initLunarPicker(int pos) {
		// The picker opens on the current date.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();//起始时间
		// Calendar months count from 0, so month 1 here is February and month 2 in the end date is
		// March.
		startDate.set(2014, 1, 23);
		Calendar endDate = Calendar.getInstance();//终止时间
		endDate.set(2069, 2, 28);

		pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// pos is the row whose button was tapped; the camera is looked up again from the
				// adapter when a date is confirmed.
				UMSGetIpcInfoResult.Ipc ipc = (UMSGetIpcInfoResult.Ipc) listViewID.getAdapter().getItem(pos);
				Intent intent = new Intent(CloudMonitorActivity.this,CloudMonitorListPageActivity.class);
				intent.putExtra(CloudMonitorListPageActivity.INTENT_KEY_HOST_GUID_IDs, ipc.getDeviceGUID());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(CloudMonitorListPageActivity.INTENT_KEY_DATE,getTime(date));
				startActivity(intent);
			}
		}).setSubmitText("确定")//确认按钮文字
				.setDate(selectedDate)
				.setRangDate(startDate,endDate)//起始终止年月日设定
				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

					@Override
					public void customLayout(View v) {
						final Button tvFinish = (Button)v.findViewById(R.id.tv_finish);
						final Button ivCancel = (Button)v.findViewById(R.id.iv_cancel);
						tvFinish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData passes the wheel's date to the OnTimeSelectListener
								// above, which starts the review list; cancel only closes the
								// picker.
								pvCustomLunar.returnData();
								pvCustomLunar.dismiss();
							}
						});
						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvCustomLunar.dismiss();
							}
						});
					}
				})
				.setType(new boolean[]{true,true,true,false,false,false})//显示类型
				.isCenterLabel(false)
				.setDividerColor(Color.RED)
				.setGravity(Gravity.CENTER)//中心
				.setLineSpacingMultiplier(2.0f)
				.build();

	}


}
