/*
 * Runs the main tabbed screen: a bottom bar of tab layouts, where each click maps to an index that
 * setChoiceItem uses to reset every tab's look, hide every known fragment and then add or show the
 * one fragment for that index in R.id.content, all in one transaction. While the activity is
 * started, a 10-second CountDownTimer polls the guest list once an area id is configured. The
 * reply reaches asyncInvokeHandler, which restarts the timer and decides whether the "wd" tab
 * shows a red dot. That red-dot state is shared through AppConfig.APP_IS_RED, the static REDPOINT
 * and INT_FRG, and EventBus messages handled in getMsg, which also show or hide the bottom bar.
 * Each back press is forwarded to the current fragment after 250 ms, unless a second press within
 * 200 ms sends the user to the home screen instead.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.services.Receivers;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.download.UpdateFunGO;
import com.norrebex.download.config.UpdateKey;
import com.norrebex.util.ELog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SCMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Time of the last back press in milliseconds; starting at 0 makes the first press always
	 * count as a single press, since the current time minus 0 is far above 200.
	 */
	private long firstTime = 0;
	private LinearLayout main_layout;
	private static final String TAG = "SCMainActivity";
	private FragmentManager fragmentManager;
	private ImageView syImage;
	private ImageView dcxsImage;
	private ImageView bmfwImage;
	private ImageView wdImage;
	private ImageView ajImage;
	private ImageView ddhImage;

	
	private TextView syText;
	private TextView dcxsText;
	private TextView xyText;
	private TextView xcgbText;
	private TextView bmfwText;
	private TextView wdText;
	private TextView ajText;
	private TextView ddhText;
	private RelativeLayout ajLayout;
	private RelativeLayout ddhLayout;

	private RelativeLayout syLayout;
	private RelativeLayout dcxsLayout;
	private RelativeLayout xyLayout;
	private RelativeLayout xcgbLayout;
	private RelativeLayout bmfwLayout;
	private RelativeLayout wdLayout;
	
	public ImageView xyImage;
	public ImageView xcgbImage;

	
	private int gray = 0xFF7597B3;
	/**
	 * Background colour that clearChoice gives every tab layout.
	 */
	private int white = 0xFFFFFFFF;
	public static boolean isInspect = false;
	/**
	 * Index of the selected tab (0 to 7), written only by setChoiceItem and read by
	 * BackKeyRunnable to pick the fragment that receives the back key.
	 */
	private int currentSelectIndex = 0;
	/**
	 * Serial returned by AsyncInvokeAdapter.invoke for the latest guest request; the handler drops
	 * any reply whose serial differs, so a stale reply cannot restart the timer or change the red
	 * dot.
	 */
	private int getGuest;
	boolean isFirstTimer = true;
	private CountDownTimer timer;
	/**
	 * True between onStart and onStop; the handler restarts polling only while this is set, so a
	 * reply arriving after onStop does not start a new timer.
	 */
	private boolean isStarted = false;
	/**
	 * Waiting count last stored in AppConfig's point time, parsed on each successful reply; 0 when
	 * nothing has been stored yet.
	 */
	public  static int REDPOINT;

	/**
	 * Static copy of the selected tab index, used to choose between the highlighted red icon (tab
	 * 5) and the unselected red icon.
	 */
	public static int INT_FRG = 0;
	private VideoTopMainFragment videoTopMainFragment;
	private SCAffairFragment scAffairFragment;
	private SCMainFragment scMainFragment;
	private SCVioceFragment scVioceFragment;
	private SCRadioFragment scRadioFragment;
	private SCPublicFragment scPublicFragment;
	private SCMyFragment scMyFragment;
	private Receivers mScreenReceiver;
	/**
	 * Created anew in each onStart and posted to backKeyHandler by onKeyDown.
	 */
	private BackKeyRunnable backKeyRunnable;
	
	private SCCAllFragment sccAllFragment;

	/**
	 * Permissions that must be granted before the update check runs; request code 0xB1 ties their
	 * result back to checkForUpdate in onRequestPermissionsResult.
	 */
	static final String[] UPDATE_VERSION_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CALL_PHONE
	};
	final int UPDATE_VERSION_PERMISSIONS_CODE = 0xB1;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		
		setContentView(R.layout.sc_activity_app_main);
		// Sizes the spacer view to the status bar height so content starts below the status bar.
		findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // Registered before the LOAD_QQT_MAINAPP post at the end of onCreate and before any tab is
        // selected, so getMsg can receive events from this point on.
        EventBus.getDefault().register(this);
		// Views and fragmentManager must be looked up here before setChoiceItem runs, because it
		// dereferences both.
		initCreateView();

		mScreenReceiver = new Receivers();
		registerListener();
		
		MainApp.isXGPushClient = false;

		getIntent().getIntExtra("ChioceItem", -1);
		// Tab 0 is always selected first; for the one package checked below, a second transaction
		// then selects tab 7, which hides the SCMainFragment just added.
		setChoiceItem(0);
		if("com.norrebex.cloudvideo.daicun".equals(MainApp.mPackageNanme)){
			setChoiceItem(7);
		}

		// When PermissionUtil reports that a request is needed, the update check waits for
		// onRequestPermissionsResult with code 0xB1; otherwise it runs at once.
		if (PermissionUtil.getInstance().getRequestPermissions(UPDATE_VERSION_PERMISSIONS, this)) {
			ActivityCompat.requestPermissions(this,	UPDATE_VERSION_PERMISSIONS,UPDATE_VERSION_PERMISSIONS_CODE);
		}else{
			checkForUpdate(false);
		}

		// On API 23 and above a second request with code 123 is made; onRequestPermissionsResult
		// only logs its per-permission results, since it acts on 0xB1 alone.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_LOGS,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.SET_DEBUG_APP,
					Manifest.permission.SYSTEM_ALERT_WINDOW,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.WRITE_APN_SETTINGS}, 123);
		}
		UpdateKey.API_TOKEN=MainApp.FIR_APP_TOKEN;
		UpdateKey.APP_ID=MainApp.FIR_APP_ID;
		UpdateFunGO.init(this);
		// Tells subscribers that the main activity has loaded, with data 0.
		EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.LOAD_QQT_MAINAPP).setData(0));
	}

	@Override
	protected void onStart() {
		super.onStart();
		backKeyRunnable = new BackKeyRunnable();

		// Each start resets the flags and builds a fresh timer; onStop cancels it, so polling only
		// runs while the activity is started.
		isFirstTimer = true;
		isStarted = true;
		initTimer();
		timer.start();
	}
	@Override
	protected void onStop() {
		super.onStop();
		isStarted = false;
		timer.cancel();
		UpdateFunGO.onStop(this);
	}
	private void setSystemUiVisibility() {
		try {
			if (Build.VERSION.SDK_INT < 19) {
				View view = getWindow().getDecorView();
				view.setSystemUiVisibility(View.GONE);
			} else if (Build.VERSION.SDK_INT >= 19) {
				// for new api versions.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				decorView.setSystemUiVisibility(uiOptions);
			}
		} catch (Exception e) {
			ELog.i(TAG, "隐藏4.0以上系统下面的3按个虚拟按键 失败" + e.getMessage());
		}
	}

	private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";

	/**
	 * 定时刷新
	 */
	private void initTimer() {
		// With a 10000 ms span and an empty onTick, the timer acts as a single 10-second delay
		// before onFinish.
		timer = new CountDownTimer(10000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				isFirstTimer = false;
				// The request is sent only when the area id is non-null, non-empty and not the
				// literal "undefined"; otherwise the timer is restarted so the check repeats every
				// 10 seconds.
				if (AppConfig.getInstance(null).getAreaId() != null
						&& !AppConfig.getInstance(null).getAreaId().equals("undefined")
						&& AppConfig.getInstance(null).getAreaId().length() > 0) {

					// In this branch the timer is not restarted here; polling continues only when
					// the handler receives a matching JsonRootBean reply and restarts it.
					getGuest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							return AUMSInteractive.getInstance().live.getGuests(AppConfig.getInstance(null).getAreaId(),null,null,null);
						}
					}, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);

				} else {
					timer.start();
				}
			}
		};
	}

	/**
	 * Created on the main thread at field initialisation, so replies are handled there; the Bundle
	 * carries invokeType, serial and the parcelable result.
	 */
	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");

			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_Guest: {
					if (getGuest == serial) {
						if (result instanceof JsonRootBean) {
							if (isStarted) {
								timer.cancel();
								initTimer();
								timer.start();
							}
							JsonRootBean jsonRootBean = (JsonRootBean) result;
							// Red-dot logic runs only when getResult() is 0.
							if (jsonRootBean.getResult() == 0) {
								if(AppConfig.getInstance(null).getPointTime().length()==0){
									REDPOINT=0;
								}else {
									REDPOINT= Integer.valueOf(AppConfig.getInstance(null).getPointTime()).intValue();
								}
								// The dot appears only when the waiting count grows past the
								// stored one: stored 0 with count 3 shows it and stores "3";
								// stored 3 with count 5 shows it and stores "5"; stored 5 with
								// count 5 or 2 changes nothing, and the stored value is never
								// lowered.
								if(REDPOINT==0 && jsonRootBean.getWaitCheckCount()>0){
									// 向Main发送事件
									EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT));
									AppConfig.getInstance(null).setPointTime(String.valueOf(jsonRootBean.getWaitCheckCount()));
									// Tab 5 is the "wd" tab itself, so while it is selected the
									// highlighted red icon is used; on any other tab the
									// unselected red icon is used.
									if(INT_FRG==5){
										wdImage.setImageResource(R.drawable.sc_tab_wd_red);
									}else {
										wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
									}
									AppConfig.APP_IS_RED=true;
								}else if(REDPOINT>0 && REDPOINT<jsonRootBean.getWaitCheckCount() ){
									// 向Main发送事件
									EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT));
									AppConfig.getInstance(null).setPointTime(String.valueOf(jsonRootBean.getWaitCheckCount()));
									if(INT_FRG==5){
										wdImage.setImageResource(R.drawable.sc_tab_wd_red);
									}else {
										wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
									}
									AppConfig.APP_IS_RED=true;
								}
							}
						}
					}
				}
				break;

			}
			super.handleMessage(msg);
		}
	};
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// -1 is the default when the extra is absent, and in that case the current tab is kept.
		int int_ChioceItem = intent.getIntExtra("ChioceItem", -1);
		if (int_ChioceItem != -1) {
			setChoiceItem(int_ChioceItem);
		}
	}

	/**
	 * Exposes the selected tab index, 0 to 7.
	 */
	public int getCurrentSelectIndex() {
		return currentSelectIndex;
	}

	/**
	 * 监听接收广播的方法
	 */
	private void registerListener() {
		// Two filters feed the same receiver: one for screen on, screen off and user present, and
		// a second that has only the "package" data scheme and no actions.
		final IntentFilter filter = new IntentFilter();
		final IntentFilter filter2 = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter2.addDataScheme("package");
		// Registered on the application context, so onDestroy unregisters it on that same context.
		getApplicationContext().registerReceiver(mScreenReceiver, filter);
		getApplicationContext().registerReceiver(mScreenReceiver, filter2);
	}

	/**
	 * Captures fragments attached outside setChoiceItem, such as ones the FragmentManager
	 * restores, so setChoiceItem shows them instead of adding a second instance; only the first
	 * instance of each type is kept.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (scMainFragment == null && fragment instanceof SCMainFragment) {
			this.scMainFragment = (SCMainFragment) fragment;
		}
		if (scAffairFragment == null && fragment instanceof SCAffairFragment) {
			this.scAffairFragment = (SCAffairFragment) fragment;
		}
		if (scRadioFragment == null && fragment instanceof SCRadioFragment) {
			this.scRadioFragment = (SCRadioFragment) fragment;
		}
		if (scPublicFragment == null && fragment instanceof SCPublicFragment) {
			this.scPublicFragment = (SCPublicFragment) fragment;
		}
		if (scVioceFragment == null && fragment instanceof SCVioceFragment) {
			this.scVioceFragment = (SCVioceFragment) fragment;
		}
		if (scMyFragment == null && fragment instanceof SCMyFragment) {
			this.scMyFragment = (SCMyFragment) fragment;
		}
		if(videoTopMainFragment==null&& fragment instanceof VideoTopMainFragment){
			this.videoTopMainFragment = (VideoTopMainFragment) fragment;
		}
		if (sccAllFragment == null && fragment instanceof SCCAllFragment) {
			this.sccAllFragment = (SCCAllFragment) fragment;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If the request is cancelled and the arrays come back empty, the loop never runs,
		// allGranted stays true and the update check proceeds for code 0xB1.
		boolean allGranted=true;
		// Any single denied permission makes allGranted false; for request 0xB1 this skips the update check
		// and shows a toast instead.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "onRequestPermissionsResult permissions["+i+"] = " + permissions[i] + " granted failed!!!");
				allGranted=false;
			}else {
				Log.d(TAG, "onRequestPermissionsResult permissions["+i+"] = " + permissions[i] + " granted.");
			}
		}
		if(requestCode==UPDATE_VERSION_PERMISSIONS_CODE){
			if (allGranted) {
				checkForUpdate(false);
			}else{
				Toast.makeText(SCMainActivity.this,"没有获取到权限",Toast.LENGTH_SHORT).show();
			}
		}
	}



	
	/**
	 * Looks up every tab view, sends all eight tab clicks to onClick, then hides or relabels tabs
	 * by package name and default server address.
	 */
	private void initCreateView() {
		
		fragmentManager = getSupportFragmentManager();
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		syImage = (ImageView) findViewById(R.id.sy_image);
		dcxsImage = (ImageView) findViewById(R.id.dcxs_image);
		xyImage = (ImageView) findViewById(R.id.xy_image);
		xcgbImage = (ImageView) findViewById(R.id.xcgb_image);
		bmfwImage = (ImageView) findViewById(R.id.bmfw_image);
		wdImage = (ImageView) findViewById(R.id.wd_image);
		ajImage = (ImageView) findViewById(R.id.aj_image);
		ddhImage = (ImageView) findViewById(R.id.ddh_image);

		syText = (TextView) findViewById(R.id.sy_text);
		dcxsText = (TextView) findViewById(R.id.dcxs_text);
		xyText = (TextView) findViewById(R.id.xy_text);
		xcgbText = (TextView) findViewById(R.id.xcgb_text);
		bmfwText = (TextView) findViewById(R.id.bmfw_text);
		wdText = (TextView) findViewById(R.id.wd_text);
		ajText= (TextView) findViewById(R.id.aj_text);
		ddhText= (TextView) findViewById(R.id.ddh_text);

		ajLayout = (RelativeLayout)findViewById(R.id.aj_layout);
		ddhLayout = (RelativeLayout)findViewById(R.id.ddh_layout);

		syLayout = (RelativeLayout) findViewById(R.id.sy_layout);
		dcxsLayout = (RelativeLayout) findViewById(R.id.dcxs_layout);
		xyLayout = (RelativeLayout) findViewById(R.id.xy_layout);
		xcgbLayout = (RelativeLayout) findViewById(R.id.xcgb_layout);
		bmfwLayout = (RelativeLayout) findViewById(R.id.bmfw_layout);
		wdLayout = (RelativeLayout) findViewById(R.id.wd_layout);
		syLayout.setOnClickListener(this);
		dcxsLayout.setOnClickListener(this);
		xyLayout.setOnClickListener(this);
		xcgbLayout.setOnClickListener(this);
		bmfwLayout.setOnClickListener(this);
		wdLayout.setOnClickListener(this);
		ajLayout.setOnClickListener(this);
		ddhLayout.setOnClickListener(this);
		// For these two packages the tab 7 layout is hidden, although onCreate can still select
		// index 7 without a click.
		if ("com.norrebex.cloudvideo.daicun".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.daicunzhihui".equals(MainApp.mPackageNanme)){
			ddhLayout.setVisibility(View.GONE);
		}
		// For this server address or package, tab 1 is shown, tabs 6 and 7 are hidden and two
		// labels change; the blocks are checked in order, so a later match overrides an earlier
		// label.
		if (MainApp.mDEFAULT_PNS_ADDRESS.equals("203.0.113.6:19003") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xingcun.jialing")){
			dcxsLayout.setVisibility(View.VISIBLE);
			ajLayout.setVisibility(View.GONE);
			ddhLayout.setVisibility(View.GONE);
			dcxsText.setText("资讯");
			xyText.setText("互动");
		}
		if ("com.norrebex.cloudvideo.yibin".equals(MainApp.mPackageNanme) || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.scpro")) {
			ajLayout.setVisibility(View.GONE);
			ddhLayout.setVisibility(View.GONE);
			xyText.setText("分享");
		}
		if ("com.norrebex.cloudvideo.linyi".equals(MainApp.mPackageNanme)) {
			ajLayout.setVisibility(View.GONE);
			ddhLayout.setVisibility(View.GONE);
			xyText.setText("应急上报");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catch covers a timer that was never built because onStart did not run.
		try {
			timer.cancel();
		} catch (NullPointerException e) {
			Log.e(TAG, e.getMessage());
		}
		EventBus.getDefault().unregister(this);
		// unregisterReceiver removes every filter registered for this receiver, so this one call
		// undoes both registrations made in registerListener.
		getApplicationContext().unregisterReceiver(mScreenReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The clipboard is checked on every resume.
		getPasteString();
		UpdateFunGO.onResume(this);
		MobclickAgent.onResume(this);
	}


	/**
	 * Shows a prompt when the first clipboard item's text equals one fixed notice string. Both
	 * buttons clear the clipboard text and store a flag in AppConfig ("1" to go and handle it, "0"
	 * to cancel), and "go" also switches to tab 2.
	 */
	private void getPasteString() {
		try {
			// Called from onResume on the UI thread, so runOnUiThread runs the block immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = clipboard.getPrimaryClip();
					if (clipData != null && clipData.getItemCount() > 0) {
						// 从数据集中获取（粘贴）第一条文本数据
						final CharSequence text = clipData.getItemAt(0).getText();
						if (text != null && text.toString().equals("【四川广电网络】您有一条短视频待审核")) {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(SCMainActivity.this)
									.setTitle("系统提示").setMessage(text.toString())
									.setNegativeButton("前往处理", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Clearing the text means the same notice is not
											// matched again on the next resume, so the prompt is
											// not shown twice.
											clipboard.setPrimaryClip(clipboard.getPrimaryClip());
											clipboard.setText(null);
											AppConfig.getInstance(SCMainActivity.this).setClipboard("1");
											setChoiceItem(2);
										}
									}).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											clipboard.setPrimaryClip(clipboard.getPrimaryClip());
											clipboard.setText(null);
											AppConfig.getInstance(SCMainActivity.this).setClipboard("0");
										}
									});
							alertDialog.show();
							Log.d(TAG, "getFromClipboard text=" + text.toString());
						}
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "getFromClipboard error");
			e.printStackTrace();
		}
	}
    

	
	// 当选择其中一个tab选项时，其它tab选项应该都是未选择状态，在这个方法里将所有控件都恢复成未选状态，避免出现重复选择的情况
	private void clearChoice() {
		// All eight tabs are reset to the unselected text colour and white background before
		// setChoiceItem highlights one.
		syText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		syLayout.setBackgroundColor(white);

		dcxsText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		dcxsLayout.setBackgroundColor(white);

		xyText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		xyLayout.setBackgroundColor(white);
		xcgbText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		xcgbLayout.setBackgroundColor(white);

		bmfwText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		bmfwLayout.setBackgroundColor(white);
		wdText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		wdLayout.setBackgroundColor(white);
		ajText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		ajLayout.setBackgroundColor(white);
		ddhText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		ddhLayout.setBackgroundColor(white);
		
		
		syImage.setImageResource(R.drawable.sc_tab_sy_un);
		dcxsImage.setImageResource(R.drawable.sc_tab_dcxs_un);
		xyImage.setImageResource(R.drawable.sc_tab_xy_un);
		xcgbImage.setImageResource(R.drawable.sc_tab_xcgb_un);
		bmfwImage.setImageResource(R.drawable.sc_tab_bmfw_un);
		wdImage.setImageResource(R.drawable.sc_tab_wd_un);
		ajImage.setImageResource(R.drawable.sc_tab_spt);
		// Tab 7 uses a different unselected icon for the two packages that reuse it for
		// SCPublicFragment.
		if (!"com.norrebex.cloudvideo.daicun".equals(MainApp.mPackageNanme) && !"com.norrebex.cloudvideo.daicunzhihui".equals(MainApp.mPackageNanme)){
			ddhImage.setImageResource(R.drawable.sc_tab_ddh_un);
		}else {
			ddhImage.setImageResource(R.drawable.sc_main_education_btn_a);
		}

	}
	
	// 将所有的Fragment都置为隐藏状态。
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments are created lazily, so any not yet created is null and skipped.
		if (scMainFragment != null) {
			transaction.hide(scMainFragment);
		}
		if (scAffairFragment != null) {
			transaction.hide(scAffairFragment);
		}
		if (scPublicFragment != null) {
			transaction.hide(scPublicFragment);
		}
		if (scVioceFragment != null) {
			transaction.hide(scVioceFragment);
		}
		if (scRadioFragment != null) {
			transaction.hide(scRadioFragment);
		}
		if (scMyFragment != null) {
			transaction.hide(scMyFragment);
		}
		if (sccAllFragment != null) {
			transaction.hide(sccAllFragment);
		}
		if(videoTopMainFragment != null){
			transaction.hide(videoTopMainFragment);
		}

	}
	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标，取值0到7。
	 */
	private void setChoiceItem(int index) {
		// All hiding, adding and showing go into this one transaction, which is committed at the
		// end; an index outside 0 to 7 matches no case and leaves every tab cleared and every
		// fragment hidden.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearChoice();// 清空, 重置选项, 隐藏所有Fragment
		hideFragments(transaction);
		currentSelectIndex = index;
		// Both fields always hold the same index after this call.
		INT_FRG = index;
		// Each tab keeps the "wd" icon showing the red state when APP_IS_RED is set, because
		// clearChoice has just reset it to the plain icon.
		switch (index) {
		case 0:
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			syImage.setImageResource(R.drawable.sc_tab_sy);
			syText.setTextColor(getResources().getColor(R.color.color_12bd00));
			// Each fragment is added to R.id.content the first time its tab is chosen and only
			// shown afterwards; none is removed, so each keeps its state between tab switches.
			if (scMainFragment == null) {
				scMainFragment = new SCMainFragment();
				transaction.add(R.id.content, scMainFragment);
			} else {
				transaction.show(scMainFragment);
			}
			break;

		case 1:
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			dcxsImage.setImageResource(R.drawable.sc_tab_dcxs);
			dcxsText.setTextColor(getResources().getColor(R.color.color_12bd00));

			if (scAffairFragment == null) {
				scAffairFragment = new SCAffairFragment();
				transaction.add(R.id.content, scAffairFragment);
			} else {
				transaction.show(scAffairFragment);
			}
			break;

		case 2:
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			xyImage.setImageResource(R.drawable.sc_tab_xy);
			xyText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (scVioceFragment == null) {
				scVioceFragment = new SCVioceFragment();
				transaction.add(R.id.content, scVioceFragment);
			} else {
				transaction.show(scVioceFragment);
			}
			break;
			
		case 3:
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			xcgbImage.setImageResource(R.drawable.sc_tab_xcgb);
			xcgbText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (scRadioFragment == null) {
				scRadioFragment = new SCRadioFragment();
				transaction.add(R.id.content, scRadioFragment);
			} else {
				transaction.show(scRadioFragment);
			}
			break;

		case 4:
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			bmfwImage.setImageResource(R.drawable.sc_tab_bmfw);
			bmfwText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (scPublicFragment == null) {
				scPublicFragment = new SCPublicFragment();
				transaction.add(R.id.content, scPublicFragment);
			} else {
				transaction.show(scPublicFragment);
			}
			break;

		case 5:
			// The "wd" tab uses its highlighted icons, with the red variant while APP_IS_RED is
			// set.
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd);
			}
			wdText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (scMyFragment == null) {
				scMyFragment = new SCMyFragment();
				transaction.add(R.id.content, scMyFragment);
			} else {
				transaction.show(scMyFragment);
			}
			break;
		case 6:
			if (AppConfig.APP_IS_RED){
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			ajImage.setImageResource(R.drawable.sc_tab_spt_un);
			ajText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (videoTopMainFragment == null){
				videoTopMainFragment = new VideoTopMainFragment();
				transaction.add(R.id.content, videoTopMainFragment);
			} else {
				transaction.show(videoTopMainFragment);
			}
			break;
		case 7:
			// For these two packages, tab 7 shows the same SCPublicFragment instance as tab 4;
			// other packages get SCCAllFragment.
			if ("com.norrebex.cloudvideo.daicun".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.daicunzhihui".equals(MainApp.mPackageNanme)){
				ddhImage.setImageResource(R.drawable.sc_main_education_btn_f);
				ddhText.setTextColor(getResources().getColor(R.color.color_12bd00));
				if (scPublicFragment == null) {
					scPublicFragment = new SCPublicFragment();
					transaction.add(R.id.content, scPublicFragment);
				} else {
					transaction.show(scPublicFragment);
				}
			}else {
				if (AppConfig.APP_IS_RED){
					wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
				}else {
					wdImage.setImageResource(R.drawable.sc_tab_wd_un);
				}
				ddhImage.setImageResource(R.drawable.sc_tab_ddh);
				ddhText.setTextColor(getResources().getColor(R.color.color_12bd00));
				if (sccAllFragment == null) {
					sccAllFragment = new SCCAllFragment();
					transaction.add(R.id.content, sccAllFragment);
				} else {
					transaction.show(sccAllFragment);
				}
			}
			break;
		}
		
		
		
		// commit schedules the transaction on the main thread rather than applying it at once.
		transaction.commit();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getAction();// 后退键松手
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
	/**
	 * 每次按下后退键均执行此方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	backKeyHandler.postDelayed(backKeyRunnable,250);
        	if (System.currentTimeMillis() - firstTime > 200) {
        		// 两次按键间隔大于200毫秒，只记录本次时间
        		firstTime = System.currentTimeMillis();
        	} else {
        		// 快速连按时回到桌面
        		Intent intent = new Intent();
        		intent.setAction("android.intent.action.MAIN");
        		intent.addCategory(Intent.CATEGORY_HOME);
        		startActivity(intent);
        		backKeyHandler.removeCallbacks(backKeyRunnable);
        	}
		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("litao", event.toString()+"SCMainActivity");
		return super.onTouchEvent(event);
	}
	
	
	
	
	
	/**
	 * Created on the main thread during construction, so posted back-key runnables run there.
	 */
	private Handler backKeyHandler = new Handler();
	
	/**
	 * Forwards the back key only for tabs 0 to 4; tabs 5 to 7 receive nothing. It relies on the
	 * fragment for the current index already existing, which setChoiceItem ensures for those
	 * indexes.
	 */
	private class BackKeyRunnable implements Runnable {

		@Override
		public void run() {
			if (currentSelectIndex == 0) {
				scMainFragment.onBackKey();
			}
			
			if (currentSelectIndex == 1) {
				scAffairFragment.onBackKey();
			}
			
			if (currentSelectIndex == 2) {
				scVioceFragment.onBackKey();
			}
			
			if (currentSelectIndex == 3) {
				scRadioFragment.onBackKey();
			}
			
			if (currentSelectIndex == 4) {
				scPublicFragment.onBackKey();
			}
		}
	
	}


    /**
     * Delivered on the main thread, so it updates views directly. RED_POINT_GONE clears the dot,
     * RED_POINT_MAIN sets it, POINT_MAIN_UN redraws the unselected icon from APP_IS_RED, and the
     * last two branches hide or show the whole bottom bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_GONE) {

            wdImage.setImageResource(R.drawable.sc_tab_wd);
            AppConfig.APP_IS_RED = false;
        } else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_MAIN) {

            if (INT_FRG == 5) {
                wdImage.setImageResource(R.drawable.sc_tab_wd_red);
            } else {
                wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
            }

            AppConfig.APP_IS_RED = true;
        }else if(msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.POINT_MAIN_UN){
            if (AppConfig.APP_IS_RED){
                wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
            }else {
                wdImage.setImageResource(R.drawable.sc_tab_wd_un);
            }

        }else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.HIDE_BOTTOM_TAB) {
            main_layout.setVisibility(View.GONE);
        }else if(msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.SHOW_BOTTOM_TAB) {
            main_layout.setVisibility(View.VISIBLE);
        }
    }
	@Override
	public void onClick(View view) {
		// Tab indexes do not follow layout order: aj maps to 6 and ddh to 7, and these numbers
		// must match the cases in setChoiceItem.
		switch (view.getId()){
			case R.id.aj_layout:
				setChoiceItem(6);
				break;
			case R.id.bmfw_layout:
				setChoiceItem(4);
				break;
			case R.id.dcxs_layout:
				setChoiceItem(1);
				break;
			case R.id.ddh_layout:
				setChoiceItem(7);
				break;
			case R.id.sy_layout:
				setChoiceItem(0);
				break;
			case R.id.wd_layout:
				setChoiceItem(5);
				break;
			case R.id.xcgb_layout:
				setChoiceItem(3);
				break;
			case R.id.xy_layout:
				setChoiceItem(2);
				break;
		}
	}

	/**
	 * 二维码扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// Code 61441 forwards the scan result to subscribers when data is present.
			case 61441:
				if(null != data){
					EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK).setData(data.getStringExtra("result")));
				}
				break;
			// For code 1001, a missing "result" extra shows an invalid-QR toast; a present result
			// is only logged.
			case 1001:
				if(null != data){
					String result = data.getStringExtra("result");
					Log.i("SCMainActivity","result jsonData="+result);
					if (result == null){
						BuildUtils.setToast(SCMainActivity.this,"无效的二维码1");
					}
				}
				break;
		}
	}
}
