/*
 * Hosts the app's main screen: a bottom bar of up to seven tab layouts, each of which puts a
 * lazily created fragment into the R.id.content container. Tab clicks, the ChioceItem extra of a
 * new intent and the default start-up selection all go through setChioceItem. It checks the stored
 * login, resets every tab through clearChioce, hides every tracked fragment, then shows or adds
 * the chosen one in one transaction; which fragment and icon an index maps to depends on the
 * running package name and PackageConfig flags. While the activity is started, a chain of 10
 * second countdowns polls a guest count through an async call and posts a red-point message over
 * EventBus when a reply succeeds. It also handles the runtime permission request, stores the
 * device location in AppConfig, lets a back press either go to the current tab or, on a quick
 * double press, to the home screen, and refreshes the current tab's web page on certain activity
 * results.
 */
package com.norrebex.cloudvideo.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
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
import com.norrebex.cloudvideo.common.fragment.monitor.LookHouseFamily;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWHomeFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWMainFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWValFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWVideoFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWVoiceFragment;
import com.norrebex.cloudvideo.common.fragment.zhongyuan.IntelligentHomeFragment;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.sc.SCMyFragment;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog2;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.services.Receivers;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CheckApkExist;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.cloudvideo.util.LocationUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.EWebView;
import com.norrebex.util.TextTypefaceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for every tab layout. hideFragments and onAttachFragment both cover all
 * nine fragment fields; a new tab fragment must be added to both, or it is never hidden and stays
 * visible under the next tab.
 */
public class TopMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Bound in initCreateView, which must run before the first setChioceItem call because that
	 * call begins a transaction on it.
	 */
	private FragmentManager fragmentManager;
	private static final String TAG="TopMainActivity";
	/**
	 * Each fragment field stays null until its tab is first selected or onAttachFragment picks up
	 * an attached instance; in setChioceItem null means create and add, non-null means show.
	 */
	SHOWMainFragment scMainFragment;// 首页
	VideoTopMainFragment scFimalyCallFragment;// 亲情通
	SHOWValFragment showValFragment;
	SHOWHomeFragment showHomeFragment;
	SHOWVideoFragment showVideoFragment;
	SHOWVoiceFragment showVoiceFragment;
	SCMyFragment scMyFragment;
	LookHouseFamily lookHouseFamily; //看家宝


	/**
	 * Rebuilt in each onStart; onKeyDown posts it with a delay and removes it on a quick second
	 * press.
	 */
	private BackTimeRunnable backTimeRunnable;
	private Receivers mScreenReceiver;

	private LinearLayout main_layout;
	private ImageView firstImage, secondImage, thirdImage, fourthImage,fiveImage,sixImage;
	private TextView firstText, secondText, thirdText, fourthText, fiveText, sixText;
	private RelativeLayout firstLayout, secondLayout, thirdLayout, fourthLayout,fiveLayout,sixLayout;
	private ImageView IntelligentHomeImageViewId;
	private TextView IntelligentHomeTextViewID;
	private RelativeLayout IntelligentHomeViewId;
	IntelligentHomeFragment intelligentHomeFragment;
	/**
	 * Opaque ARGB colours: gray is the unselected tab text colour and white the background of
	 * every tab, both applied by clearChioce; a selected tab's text takes color_12bd00 instead.
	 */
	private int gray = 0xff7597b3;
    private	int white = 0xffffffff;
	/**
	 * Ranges over the setChioceItem cases 0 to 7 and is written only after the login check passes;
	 * BackTimeRunnable and onActivityResult read it to find the visible tab.
	 */
	private int currentSelectIndex=0; //当前选择的索引
	private View decorView;
	private CountDownTimer timer;
	private int getGuestSerial;


	/**
	 * Requested together in onCreate under code 177; the result callback acts on code 177 only
	 * when every entry is granted.
	 */
	static final String[] UPDATA_VERSION_PERMISSIONS = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	final int UPDATA_VERSION_PERMISSIONS_CODE = 177;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_top_main);

		// When PackageConfig reports getZhongyuanVersion, the ivStatusHeight view gets full width
		// and a height equal to getStatusBarHeight.
		if(new PackageConfig(MainApp.mPackageNanme).getZhongyuanVersion()){
			//状态栏高度设置
			View ivStatusBack = findViewById(R.id.ivStatusHeight);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight());
			ivStatusBack.setLayoutParams(layoutParams);
		}
		AppManager.getAppManager().addActivity(TopMainActivity.this);
		// Pairs with the unregister in onDestroy; getMsg receives bottom-bar messages only between
		// the two calls.
		EventBus.getDefault().register(this);
		// Views and fragmentManager must be bound before setChioceItem(0) below, which uses both.
		initCreateView();
		// The receiver is registered on the application context, not the activity, so onDestroy
		// must unregister it from that same context.
		mScreenReceiver = new Receivers();
		registerListener();

		// 第一次启动应用时选择默认的
		setChioceItem(0);

		// The system dialog is shown only when the helper returns true; the outcome comes back in
		// onRequestPermissionsResult with code 177.
		boolean ret = PermissionUtil.getInstance().getRequestPermissions(UPDATA_VERSION_PERMISSIONS, this);
		if(ret) {
			ActivityCompat.requestPermissions(TopMainActivity.this, UPDATA_VERSION_PERMISSIONS, UPDATA_VERSION_PERMISSIONS_CODE);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/**设置全屏**/
		Log.i("TopMainActivity", newConfig.orientation + "=newConfig");
		// Android calls this method only for configuration changes the activity declares it
		// handles itself. Portrait clears FLAG_FULLSCREEN and adds FLAG_FORCE_NOT_FULLSCREEN,
		// landscape does the reverse, and any other orientation value leaves the window flags
		// unchanged.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT :
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				break;
			case Configuration.ORIENTATION_LANDSCAPE :
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			
		}
		
		
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		backTimeRunnable = new BackTimeRunnable();
		// Location is fetched here only on API 23 and later. Either location permission is enough;
		// only when both are denied does it just log. On older versions nothing is fetched here,
		// though the permission result path can still fetch it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED &&
					this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				Log.e("TopMainActivity", "没有GPS 权限");
			} else {
				LocationUtil.getCurrentLocation(TopMainActivity.this, callBack);//GPS
			}
		}

		// Reset on each start; the countdown's onFinish sets it false.
		isFirstTimer=true;

		// Every onStart makes and starts a new 10 second guest-count timer. onStop cancels it.
		initTimer();
		timer.start();
	}

	@Override
	protected void onStop() {
		// Nulling the field as well as cancelling matters: asyncInvokeHandler rebuilds the timer
		// only while the field is non-null, so a guest reply that arrives after onStop does not
		// restart polling.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onStop();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// -1 stands for an absent extra. Any other value goes through setChioceItem, so the login
		// check still applies; a value outside 0 to 7 clears every tab, hides every fragment and
		// selects nothing.
		int index = intent.getIntExtra("ChioceItem", -1);
		if (index != -1) setChioceItem(index);
	}
	/**
	 * Returns the index last committed by setChioceItem; a selection refused by the login check
	 * leaves it unchanged.
	 */
	public  int getCurrentSelectIndex() {
		return this.currentSelectIndex;
	}
	/**
	 * 注册锁屏广播
	 */
	private void registerListener() {

		// Two filters feed the same receiver: one for screen on, screen off and
		// ACTION_USER_PRESENT, and one that carries only the package data scheme.
		IntentFilter filter = new IntentFilter();
		IntentFilter packageFilter = new IntentFilter();

		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		packageFilter.addDataScheme("package");
		getApplicationContext().registerReceiver(mScreenReceiver, filter);
		getApplicationContext().registerReceiver(mScreenReceiver, packageFilter);
		
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Called for each fragment attached to this activity. A field is filled only while it is
		// still null and the instance has the matching type, so the first instance of each type is
		// kept. A fragment attached without going through setChioceItem is then hidden by
		// hideFragments and shown rather than added a second time.
		if (scMainFragment == null  && fragment instanceof SHOWMainFragment) {
			scMainFragment = (SHOWMainFragment) fragment;
		}
		
		if (showValFragment == null && fragment instanceof SHOWValFragment) {
			showValFragment = (SHOWValFragment) fragment;
		}
		if (showHomeFragment == null && fragment instanceof SHOWHomeFragment) {
			showHomeFragment = (SHOWHomeFragment) fragment;
		}
		if (showVideoFragment == null && fragment instanceof SHOWVideoFragment) {
			showVideoFragment = (SHOWVideoFragment) fragment;
		}
		if (showVoiceFragment == null && fragment instanceof SHOWVoiceFragment) {
			showVoiceFragment = (SHOWVoiceFragment) fragment;
		}
		if (scMyFragment == null && fragment instanceof SCMyFragment) {
			scMyFragment = (SCMyFragment) fragment;
		}
		if (lookHouseFamily == null && fragment instanceof LookHouseFamily) {
			lookHouseFamily = (LookHouseFamily) fragment;
		}
		
		if (intelligentHomeFragment == null && fragment instanceof IntelligentHomeFragment) {
			intelligentHomeFragment = (IntelligentHomeFragment) fragment;
		}

		if (scFimalyCallFragment == null && fragment instanceof VideoTopMainFragment) {
			scFimalyCallFragment = (VideoTopMainFragment) fragment;
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denied entry makes the flag false; an empty result array leaves it true.
		boolean allPermissionsGrant = true;   // if contain a deny permission,the value is false
		for (int i = 0; i < permissions.length; i++) {
			if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "onRequestPermissionsResult permissions["+i+"] = "+permissions[i]+" granted failed!!!");
				allPermissionsGrant = false;
			}else{
				Log.d(TAG, "onRequestPermissionsResult permissions["+i+"] = "+permissions[i]+" granted.");
			}
		}
		// Only code 177 is acted on, although the logging above runs for every code. Full grant
		// runs checkForUpdate(false) and fetches the location; any denial shows a short toast.
		if(requestCode == UPDATA_VERSION_PERMISSIONS_CODE ) {
			if(allPermissionsGrant){
				checkForUpdate(false);
				LocationUtil.getCurrentLocation(TopMainActivity.this, callBack);//GPS
			}else{
				Toast.makeText(this, "没有获取到权限",Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void initCreateView() {
		fragmentManager = getSupportFragmentManager();
		main_layout=(LinearLayout) findViewById(R.id.main_layout);
		// 底部分页按钮及文字
		firstImage = (ImageView) findViewById(R.id.first_image);
		secondImage = (ImageView) findViewById(R.id.second_image);
		thirdImage = (ImageView) findViewById(R.id.third_image);
		fourthImage = (ImageView) findViewById(R.id.four_image);
		fiveImage = (ImageView) findViewById(R.id.five_image);
		sixImage = (ImageView) findViewById(R.id.six_image);
		
		firstText = (TextView) findViewById(R.id.first_text);
		secondText = (TextView) findViewById(R.id.second_text);
		thirdText = (TextView) findViewById(R.id.third_text);
		fourthText = (TextView) findViewById(R.id.four_text);
		// The extra intelligent-home tab has its own layout, image and text; initCreateView makes
		// it visible only when the package name matches exactly.
		IntelligentHomeViewId = (RelativeLayout)findViewById(R.id.IntelligentHomeViewId);
		IntelligentHomeImageViewId = (ImageView)findViewById(R.id.IntelligentHomeImageViewId);
		IntelligentHomeTextViewID = (TextView)findViewById(R.id.IntelligentHomeTextViewID);	
		fiveText = (TextView) findViewById(R.id.five_text);
		sixText = (TextView) findViewById(R.id.six_text);
		
		firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
		secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
		thirdLayout = (RelativeLayout) findViewById(R.id.third_layout);
		fourthLayout = (RelativeLayout) findViewById(R.id.four_layout);
		fiveLayout = (RelativeLayout) findViewById(R.id.five_layout);
		sixLayout = (RelativeLayout) findViewById(R.id.six_layout);
		
		
		
		// Every tab layout shares this activity as listener, and onClick routes by view id.
		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		thirdLayout.setOnClickListener(this);
		fourthLayout.setOnClickListener(this);
		fiveLayout.setOnClickListener(this);
		sixLayout.setOnClickListener(this);
		IntelligentHomeViewId.setOnClickListener(this);

		// 设置底部文字字体样式
		TextTypefaceUtil.TextTypeFZBIAOYSJW(firstText, secondText, thirdText, fourthText,fiveText,sixText);
		if("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme)){
			IntelligentHomeViewId.setVisibility(View.VISIBLE);
		}
		// Under getYoueryuanVersion the whole bottom bar is hidden, and getMsg keeps it hidden
		// when SHOW_BOTTOM_TAB arrives.
		if(new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()){
			main_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate before the base teardown.
		EventBus.getDefault().unregister(this);
		getApplicationContext().unregisterReceiver(mScreenReceiver);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including a return from another activity, posts LOAD_QQT_MAINAPP with data
		// 0 to the EventBus subscribers.
		EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.LOAD_QQT_MAINAPP).setData(0));
	}
	
	/**
	 * Puts all six tabs back to unselected (gray text, white background, base icons), then sets
	 * labels, icons and visibility per package. It runs on every selection, so the GONE calls are
	 * reapplied each time and setChioceItem highlights the chosen tab afterwards. The intelligent
	 * tab's text and icon are reset only in the branch for its own package.
	 */
	private void clearChioce() {
		// 首先清空所有的
		firstText.setTextColor(gray);
		firstLayout.setBackgroundColor(white);
		secondText.setTextColor(gray);
		secondLayout.setBackgroundColor(white);
		thirdText.setTextColor(gray);
		thirdLayout.setBackgroundColor(white);
		fourthText.setTextColor(gray);
		fourthLayout.setBackgroundColor(white);
		
		fiveText.setTextColor(gray);
		fiveLayout.setBackgroundColor(white);
		sixText.setTextColor(gray);
		sixLayout.setBackgroundColor(white);
		
		// 再设置未选中的图标及文字
		firstImage.setImageResource(R.mipmap.nav1_a);
		secondImage.setImageResource(R.mipmap.nav2_a);
		fiveImage.setImageResource(R.mipmap.nav3_a);
		sixImage.setImageResource(R.mipmap.nav6_a);
		// Three package names share one set of labels; the first name tested then overrides the
		// fourth tab's label.
		if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.village")||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.village")||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai")) {
			thirdImage.setImageResource(R.mipmap.nav5_a);
			fourthImage.setImageResource(R.mipmap.nav4_a);
			firstText.setText("首页");
			thirdText.setText("政府之声");
			fiveText.setText("我爱我家");
			sixText.setText("我的");
			secondText.setText("乡村风采");
			fourthText.setText("乡村直播");
			if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.village")) {
				fourthText.setText("乡音直播");
			}
		}else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.tangshan")){
			firstText.setText("首页");
			fiveText.setText("乡音");
			secondText.setText("爱家");
			sixText.setText("我的");
			thirdLayout.setVisibility(View.GONE);
			fourthLayout.setVisibility(View.GONE);
		}else if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()|| MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
			// In this package the second and third layouts are hidden, and the labels and icons
			// match the remapped indices that onClick sends for this package.
			if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
				secondImage.setImageResource(R.mipmap.nav3_a);
				fiveImage.setImageResource(R.mipmap.icon_watch);
				thirdImage.setImageResource(R.mipmap.nav2_a);
				fourthImage.setImageResource(R.mipmap.nav4_a);
				firstText.setText("首页");
				IntelligentHomeTextViewID.setText(R.string.intelligent_home_title);
				IntelligentHomeImageViewId.setBackgroundResource(R.drawable.top_tab_intelligent_home3x);
				IntelligentHomeTextViewID.setTextColor(gray);
				fiveText.setText("看电视");
				thirdText.setText("亲情通");
				secondText.setText("看家宝");
				thirdLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				sixText.setText("我的");
				fourthText.setText("大观");
				if(MainApp.mDEFAULT_UMS_ADDRESS.equals("192.168.161.4:8080")){
					IntelligentHomeViewId.setVisibility(View.GONE);
					fourthLayout.setVisibility(View.GONE);
					fiveLayout.setVisibility(View.GONE);
				}
				
			}
			else if(new PackageConfig(MainApp.mPackageNanme).getChangZhiVersion()){
				fiveImage.setImageResource(R.mipmap.icon_watch);
				firstText.setText("首页");
				fiveText.setText("看电视");
				sixText.setText("我的");
				thirdLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				fourthLayout.setVisibility(View.GONE);


			}
			else{
				thirdImage.setImageResource(R.mipmap.nav4_a);
				fourthImage.setImageResource(R.mipmap.icon_watch);
				fiveText.setText("看家宝");
				firstText.setText("首页");
				thirdText.setText("乡音");
				if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
					fiveLayout.setVisibility(View.GONE);
				}
				sixText.setText("我的");
				secondText.setText("亲情通");
				fourthText.setText("看电视");
				// Inside this branch, getYoueryuanVersion also hides the second and fourth
				// layouts.
				if(new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()){
					secondLayout.setVisibility(View.GONE);
					fourthLayout.setVisibility(View.GONE);
				}
			}
		}else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")){
			secondImage.setImageResource(R.mipmap.nav5_a3x);
			fiveImage.setImageResource(R.mipmap.nav3_a);
			thirdImage.setImageResource(R.mipmap.nav2_a);
			fourthImage.setImageResource(R.mipmap.nav4_a);
			firstText.setText("首页");
			fiveText.setText("我爱我家");
			thirdText.setText("小村大事");
			sixText.setText("我的");
			secondText.setText("文明实践");
			fourthText.setText("乡村直播");
		} else {
			thirdImage.setImageResource(R.mipmap.nav5_a);
			fourthImage.setImageResource(R.mipmap.nav4_a);
			firstText.setText("首页");
			thirdText.setText("我爱我家");
			fiveText.setText("政府之声");
			sixText.setText("我的");
			secondText.setText("小区大事");
			fourthText.setText("乡音直播");
		}
	}

	/**
	 * Queues a hide for every fragment field that is non-null and skips fragments that were never
	 * created. The hides ride in the caller's transaction together with the chosen tab's add or
	 * show, so everything applies in one commit.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {

		if (scMainFragment != null) {
			fragmentTransaction.hide(scMainFragment);
		}
		if (showValFragment != null) {
			fragmentTransaction.hide(showValFragment);
		}
		if (showHomeFragment != null) {
			fragmentTransaction.hide(showHomeFragment);
		}


		if (showVideoFragment != null) {
			fragmentTransaction.hide(showVideoFragment);
		}

		if (showVoiceFragment != null) {
			fragmentTransaction.hide(showVoiceFragment);
		}
		if (scMyFragment != null) {
			fragmentTransaction.hide(scMyFragment);
		}

		if (lookHouseFamily != null) {
			fragmentTransaction.hide(lookHouseFamily);
		}

		if (scFimalyCallFragment != null) {
			fragmentTransaction.hide(scFimalyCallFragment);
		}
		if ( intelligentHomeFragment != null){
			fragmentTransaction.hide(intelligentHomeFragment);
		}
	}

	/**
	 * Two-button prompt: the confirm button opens SCLoginActivity and the cancel listener is
	 * empty. setChioceItem shows it when the stored login is missing.
	 */
	public void showCompelteInfoDialog(){

		ConfirmDialog2 dialog2 = new ConfirmDialog2(TopMainActivity.this,"您还没有登录，请先进行登录","登录", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(TopMainActivity.this, SCLoginActivity.class);
				startActivity(intent);
			}
		},"取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		dialog2.show();
	}
	/**
	 * AlertDialog form of the same login prompt: the positive button opens SCLoginActivity and the
	 * negative one dismisses.
	 */
	private void isLoginDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否登录");

		builder.setMessage("您还没有登录，请先登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent loginIntent = new Intent(TopMainActivity.this, SCLoginActivity.class);
				startActivity(loginIntent);
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	
	/**
	 * 设置选中的分页
	 * @param index
	 */
	private void setChioceItem(int index) {


		// Tabs 0 and 7 need no login. Any other index needs a non-empty stored login name and
		// password; otherwise the prompt appears and the method returns before starting a
		// transaction, so the visible tab, the fragments and currentSelectIndex stay as they were.
		if(index != 0 && index !=7) {
			AppConfig instance = AppConfig.getInstance(this);
			String phone= instance.getUserLoginName();
			String pwd = instance.getUserLoginPassword();
			if (phone == null || phone.isEmpty() || pwd == null || pwd.isEmpty()) {
				showCompelteInfoDialog();
				return;
			}
		}
		// Order matters: clearChioce resets every tab before the switch highlights one, and
		// hideFragments queues hides before the switch queues a show or add, so after commit only
		// the chosen fragment is visible.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		clearChioce();
		hideFragments(fragmentTransaction);
		currentSelectIndex = index;

		// Each case highlights its tab and shows that tab's fragment, or creates it and adds it to
		// R.id.content the first time. Several cases choose the highlighted views and the fragment
		// by package, because the same index sits on different layouts in different packages.
		switch (index) {
		case 0: // 首页
			firstImage.setImageResource(R.mipmap.nav1_f);
			firstText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (scMainFragment == null) {
				scMainFragment = new SHOWMainFragment();
				fragmentTransaction.add(R.id.content, scMainFragment);
			} else {
				fragmentTransaction.show(scMainFragment);
			}

			break;
		case 1: // 中原版本显示亲情通，其他显示原版本
			// In the package named in this check, onClick sends third_layout to index 1, so the
			// third tab is highlighted. The combined test below then picks VideoTopMainFragment
			// rather than SHOWValFragment.
			if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
				thirdImage.setImageResource(R.mipmap.nav2_f);
				thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
			}
			else if ( MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")){
				secondImage.setImageResource(R.mipmap.nav5_f3x);
				secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
			}
			else {
				secondImage.setImageResource(R.mipmap.nav2_f);
				secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
			}

			if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()|| MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
				if ( scFimalyCallFragment == null){
					scFimalyCallFragment = new VideoTopMainFragment();
					fragmentTransaction.add(R.id.content,scFimalyCallFragment);
				}
				else{
					fragmentTransaction.show(scFimalyCallFragment);
				}
			}else{
				if (showValFragment == null) {
					showValFragment = new SHOWValFragment();
					fragmentTransaction.add(R.id.content, showValFragment);
				} else {
					fragmentTransaction.show(showValFragment);
				}
			}


			break;

		case 2: // 乡音，看电视，乡村直播
			// Index 2 shows the video fragment under the combined test and the voice fragment
			// otherwise; which tab is highlighted again depends on the package.
			if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()|| MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
				if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
					fourthImage.setImageResource(R.mipmap.nav4_f);
					fourthText.setTextColor(getResources().getColor(R.color.color_12bd00));
				}
				else {
					thirdImage.setImageResource(R.mipmap.nav4_f);
					thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
				}
				if (showVideoFragment == null) {
					showVideoFragment = new SHOWVideoFragment();
					fragmentTransaction.add(R.id.content, showVideoFragment);
				} else {
					fragmentTransaction.show(showVideoFragment);
				}
				
			}else{
				if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")){
					secondImage.setImageResource(R.mipmap.nav2_f);
					secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
				}
				else {
					thirdImage.setImageResource(R.mipmap.nav5_f);
					thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
				}
				if (showVoiceFragment == null) {
					showVoiceFragment = new SHOWVoiceFragment();
					fragmentTransaction.add(R.id.content, showVoiceFragment);
				} else {
					fragmentTransaction.show(showVoiceFragment);
				}
			}

			break;
		// From onClick this index is reached only by four_layout outside the combined test.
		case 3: // 看电视，乡村直播
			fourthImage.setImageResource(R.mipmap.nav4_f);
			fourthText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (showVideoFragment == null) {
				showVideoFragment = new SHOWVideoFragment();
				fragmentTransaction.add(R.id.content, showVideoFragment);
			} else {
				fragmentTransaction.show(showVideoFragment);
			}

			break;
		// From onClick this index is reached by five_layout only when PackageConfig's group flag
		// is off; with the flag on, that layout selects index 6 instead.
		case 4: // 政府之声，我爱我家
			fiveImage.setImageResource(R.mipmap.nav3_f);
			fiveText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (showHomeFragment == null) {
				showHomeFragment = new SHOWHomeFragment();
				fragmentTransaction.add(R.id.content, showHomeFragment);
			} else {
				fragmentTransaction.show(showHomeFragment);
			}

			break;
			
		case 5: // 我的
			sixImage.setImageResource(R.mipmap.nav6_f);
			sixText.setTextColor(getResources().getColor(R.color.color_12bd00));

				if (scMyFragment == null) {
					scMyFragment = new SCMyFragment();
					fragmentTransaction.add(R.id.content, scMyFragment);
				} else {
					fragmentTransaction.show(scMyFragment);
				}

			break;
		case 6: // 看家宝
			// The highlighted layout depends on the package because onClick sends second_layout to
			// index 6 in that package and five_layout elsewhere.
			if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
				secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
				secondImage.setImageResource(R.mipmap.nav3_f);
			}
			else{
				fiveText.setTextColor(getResources().getColor(R.color.color_12bd00));
				fiveImage.setImageResource(R.mipmap.nav3_f);
			}
			// One package name gets SHOWHomeFragment here, the same fragment as index 4, instead
			// of LookHouseFamily.
			if ("com.norrebex.cloudvideo.changzhi".equals(MainApp.mPackageNanme)) {
				if (showHomeFragment == null) {
					showHomeFragment = new SHOWHomeFragment();
					fragmentTransaction.add(R.id.content, showHomeFragment);
				} else {
					fragmentTransaction.show(showHomeFragment);
				}
			}else {
				if (lookHouseFamily == null) {
					lookHouseFamily = new LookHouseFamily();
					fragmentTransaction.add(R.id.content, lookHouseFamily);
				} else {
					fragmentTransaction.show(lookHouseFamily);
				}
			}

			break;
		// Needs no login, per the check at the top; it highlights the separate intelligent-home
		// views rather than one of the six standard tabs.
		case 7:
			IntelligentHomeImageViewId.setBackgroundResource(R.drawable.top_tab_intelligent_home_on3x);
			IntelligentHomeTextViewID.setTextColor(getResources().getColor(R.color.color_12bd00));
			
			if (intelligentHomeFragment == null) {
				intelligentHomeFragment = new IntelligentHomeFragment();
				fragmentTransaction.add(R.id.content, intelligentHomeFragment);
			} else {
				fragmentTransaction.show(intelligentHomeFragment);
			}
			
			break;

		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * The back key's release goes to the default handling unchanged; the back action itself is
	 * decided in onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			event.getAction();
			
			
			
}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Time in milliseconds of the last back press that opened a new double-press window.
	 */
	private long firstTime = 0;
	/**
	 * Created on the main thread where the activity is constructed, so delayed runnables run
	 * there.
	 */
	private Handler BackTimeHandler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
			// Every press schedules the tab's back handling 250 ms later. Example: a press at
			// t=1000 with firstTime 0 gives a gap above 200, so firstTime becomes 1000. A second
			// press at t=1150 gives a gap of 150, so the home screen is launched and
			// removeCallbacks drops both pending posts of the runnable. A single press therefore
			// reaches the fragment, and a double press does not.
			BackTimeHandler.postDelayed(backTimeRunnable, 250);
			long secondTime = System.currentTimeMillis();
			if(secondTime - firstTime > 200){
				firstTime = secondTime;
			}
			else{
				Intent home = new Intent();
				home.setAction(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				BackTimeHandler.removeCallbacks(backTimeRunnable);
			}
			  // Returning true consumes every back press, so this key never triggers the default
			  // back behaviour.
			  return true;
		
		}
		    
		      
		

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		// Logs each touch that reaches the activity's own handler, that is one no view consumed,
		// before default handling.
		Log.i("litao", event.toString() + "TopMainActivity");
		
		return super.onTouchEvent(event);
		
	}
	
	
	
	/**
	 * Runs 250 ms after a back press unless a second press within 200 ms removes it. It sends the
	 * key to the current tab: index 0 calls scMainFragment, index 1 showValFragment and index 4
	 * showVoiceFragment, each guarded as written; other indices do nothing.
	 */
	private class BackTimeRunnable implements Runnable{
        @Override
        public void run() {
            if (currentSelectIndex == 0) {
				scMainFragment.onBackKey();
			}
            if (currentSelectIndex == 1 && showValFragment != null) {
            	showValFragment.onBackKey();			}
            if (currentSelectIndex == 4 && showVoiceFragment != null) {
				showVoiceFragment.onBackKey();
			}
        }
    }





	@Override
	public void onClick(View v) {

		// Routing depends on the package. In the one named here the second layout selects index 6,
		// the third index 1 and the fourth index 2, and the fifth launches an external app. Other
		// packages map the layouts in order, with the fourth and fifth layouts varying by
		// PackageConfig.
		if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
			switch (v.getId()) {
				case R.id.first_layout:
					setChioceItem(0);
					break;
				case R.id.second_layout:
					setChioceItem(6);
					break;
				case R.id.third_layout:
					setChioceItem(1);
					break;
				case R.id.four_layout:
					setChioceItem(2);
					// Calls AndroidToJsASPageEnter on the video page after the selection when that
					// fragment exists.
					if (showVideoFragment!=null) showVideoFragment.AndroidToJsASPageEnter();
					break;
				case R.id.five_layout:
					// Opens the app named by CheckApkExist.fPkgName when it is installed;
					// otherwise it sends CheckApkExist.PkgURL in an ACTION_VIEW intent.
					if (CheckApkExist.checkJinerTVExist(this, CheckApkExist.fPkgName)) {
						CheckApkExist.openApp(this, CheckApkExist.fPkgName);
					} else {
						Uri uri = Uri.parse(CheckApkExist.PkgURL);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);    //启动自带的浏览器
						startActivity(intent);

					}
					break;
				case R.id.six_layout:
					setChioceItem(5);
					break;
				case R.id.IntelligentHomeViewId:
					setChioceItem(7);
				default:
					break;

			}
		}else {
			switch (v.getId()) {
				case R.id.first_layout:
					setChioceItem(0);
					break;
				case R.id.second_layout:
					setChioceItem(1);
					break;
				case R.id.third_layout:
					setChioceItem(2);
					break;
				case R.id.four_layout:
					// Under the combined test the fourth layout launches the external app, as
					// five_layout does in the branch above, instead of selecting index 3.
					if ( new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()|| MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
						if (CheckApkExist.checkJinerTVExist(this, CheckApkExist.fPkgName)) {
							CheckApkExist.openApp(this, CheckApkExist.fPkgName);
						} else {
							Uri uri = Uri.parse(CheckApkExist.PkgURL);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);    //启动自带的浏览器
							startActivity(intent);

						}
					}else {
						setChioceItem(3);
					}
					break;

				case R.id.five_layout:
					// Only the PackageConfig flag decides between index 6 and index 4 here; the
					// extra package-name test used for four_layout is not applied.
					if ( new PackageConfig(MainApp.mPackageNanme).getZhongYuanOrYoueryuanVersion()){
						setChioceItem(6);
					}else {
						setChioceItem(4);
					}
					break;
				case R.id.six_layout:
					setChioceItem(5);
					break;

				default:
					break;

			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 289 with result 290 reloads the current tab's web page. Index 0 uses
		// scMainFragment, indices 2 and 3 the video fragment, and index 4 the home fragment
		// without the AndroidToJsASPageEnter call; other indices pick nothing. pageEnter then runs
		// once on whichever eWebView was picked.
		if(requestCode==289 && resultCode==290)
		{
            EWebView pageWebView = null;
			switch (currentSelectIndex) {
                case 0:
                    if (scMainFragment != null) {
                        scMainFragment.AndroidToJsASPageEnter();
                        pageWebView = scMainFragment.eWebView;
                    }
                    break;
                case 2:
                case 3:
                    if (showVideoFragment != null) {
                        showVideoFragment.AndroidToJsASPageEnter();
                        pageWebView = showVideoFragment.eWebView;
                    }
                    break;
                case 4:
                    if (showHomeFragment != null) {
                        pageWebView = showHomeFragment.eWebView;
                    }
                    break;
                default:
                    break;
            }

			if (pageWebView != null) pageWebView.pageEnter();

		}
		else{

		// Other request codes are handled only when the 289/290 pair did not match.
		switch (requestCode) {
		case 61441://康复走入界面的二维码扫描
		{
			// A result with no data for code 61441 posts nothing.
			if (data != null) {
				EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK).setData(data.getStringExtra("result")));
			}
		}
		break;
		case 1001://知荐扫码界面 接收界面的二维码扫描:
		// A non-null result string is only logged; a missing one shows a fixed toast.
		if(data != null){
			String scanResult = data.getStringExtra("result");
			   Log.i(TAG,"result jsonData=" + scanResult);
			if(scanResult==null)
			{
				scanResult = "无效的二维码";
				BuildUtils.setToast(TopMainActivity.this, scanResult);		
			}
		}
		break;
        case CloudVideoJavascriptInterface.REQUEST_CODE_RECORD_SHORT_VIDEO:
			// Refreshes the video page only for result code 1101 and only when the video fragment
			// exists.
			if (showVideoFragment!=null && resultCode == 1101) showVideoFragment.AndroidToJsASPageEnter();
            break;

		}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Delivered on the main thread per the subscription mode, since it changes view visibility.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {


		if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.HIDE_BOTTOM_TAB) {
			main_layout.setVisibility(View.GONE);
		} else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.SHOW_BOTTOM_TAB) {
			main_layout.setVisibility(View.VISIBLE);
			if(new PackageConfig(MainApp.mPackageNanme).getYoueryuanVersion()){
				main_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by onStart and the permission result. On success it stores longitude and latitude as
	 * strings in AppConfig; a null location changes nothing. On failure it clears both to empty
	 * strings and shows a toast.
	 */
	LocationUtil.LocationCallBack callBack = new LocationUtil.LocationCallBack() {

		@Override
		public void onSuccess(Location location) {
			if (location != null) {
				Log.v("gps","setLongitude:"+location.getLongitude()+"setLatitude"+location.getLatitude());
				AppConfig.getInstance(TopMainActivity.this).setLongitude(location.getLongitude() + "");
				AppConfig.getInstance(TopMainActivity.this).setLatitude(location.getLatitude() + "");
			}
		}

		@Override
		public void onFail(String error) {
			AppConfig.getInstance(TopMainActivity.this).setLongitude("");
			AppConfig.getInstance(TopMainActivity.this).setLatitude("");

			Toast.makeText(TopMainActivity.this, "获取GPS数据失败", Toast.LENGTH_SHORT).show();
		} 
	};


	/**
	 * Each call cancels the old timer before replacing the timer field.
	 */
	private void initTimer(){
			if (timer != null) timer.cancel();

			// Runs 10000 ms with a tick every 1000 ms; ticks do nothing, so only onFinish acts,
			// ten seconds after each start.
			timer = new CountDownTimer(10000, 1000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {

					isFirstTimer=false;
					JSONObject jsonObject;
					// The stored area JSON defaults to "undefined". If it fails to parse, the
					// catch leaves areaId empty and the AUMS URL unchanged. If it parses but lacks
					// serverAddress, areaId is already read and only the URL update is lost.
					String userAreaJson = SPUtils.getString("storage_current_user_area","undefined");
					String areaId="";

					try {
						jsonObject = new JSONObject(userAreaJson);
						areaId = AppConfig.getInstance(TopMainActivity.this).getAreaId();
						AppConfig.getInstance(null).setCurrentAUMSURL(jsonObject.getString("serverAddress"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final String final_areaIdStr = areaId;
					final String aumsUser=AppConfig.getInstance(null).getAumsUser();
					String serviceType= null;
					String serviceIds= null;
					String parentServiceId= null;

					// The three service fields are read in order. A missing key stops the reads
					// and leaves that field and the later ones null; a null, empty or "undefined"
					// user value leaves all three null.
					if (aumsUser!=null && !aumsUser.equals("undefined") && aumsUser.length()>0) {

						try {
							jsonObject = new JSONObject(aumsUser);
							serviceType = jsonObject.getString("serviceType");
							serviceIds = jsonObject.getString("serviceIds");
							parentServiceId = jsonObject.getString("parentServiceId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					final String finalServiceType = serviceType;
					final String finalServiceIds = serviceIds;
					final String finalParentServiceId = parentServiceId;

					Log.i("litao", "getServerAddress areaId="+areaId+" aums="+AppConfig.getInstance(null).getCurrentAUMSURL());
					Log.i(TAG,"--------aums"+AppConfig.getInstance(null).getAumsUser());

					// With a usable area id the guest request runs and the next countdown starts
					// from its reply. Otherwise the timer in the field restarts at once, so the
					// check repeats every ten seconds until an area id is stored.
					if (areaId!=null && !areaId.equals("undefined") && areaId.length()>0) {

						// The returned serial is stored in getGuestSerial so that handleMessage can tell
						// the latest request from older ones still in flight.
						getGuestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
							@Override
							public BaseResult run() {
								// The anonymous block can capture only effectively final locals,
								// hence the final copies taken above.
								return AUMSInteractive.getInstance().live.getGuests(final_areaIdStr, finalServiceType, finalServiceIds, finalParentServiceId);
							}
						}, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);
					}else{
						timer.start();
					}
				}
			};
	}

	/**
	 * Set true on each start and false when a countdown finishes.
	 */
	boolean isFirstTimer=true;
	/**
	 * Tag passed with the getGuests call and matched against invokeType in asyncInvokeHandler.
	 */
	private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";

	/**
	 * Bound to the main thread that builds the activity, so replies can touch timers and post
	 * events directly. Each message bundle carries invokeType, serial and the parcelable result.
	 */
	private Handler asyncInvokeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int serial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");

			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_Guest: {

					// Only the reply whose serial matches the last getGuests call is used, so a
					// stale reply from an earlier poll is dropped. A matching reply builds a new
					// timer and starts it whether or not the result code is 0, so polling repeats
					// every 10 seconds while the activity is started.
					if (getGuestSerial == serial && result instanceof JsonRootBean) {
						if (timer != null) {
							initTimer();
							timer.start();
						}
						JsonRootBean json = (JsonRootBean) result;

						// Only result code 0 posts RED_POINT with the waiting-check count; other
						// codes just keep the poll going.
						if(json.getResult()==0) {
							EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT).setData(json.getWaitCheckCount()));
						}
					}
				}

			}
			super.handleMessage(msg);
		}
	};


}
