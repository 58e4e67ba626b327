/*
 * Base class for plain activities. It paints a coloured strip under the translucent status bar,
 * registers the activity with AppManager and StateMachine across its lifecycle, and routes
 * file-chooser results to EWebView instances. While the activity is resumed, its stateHandler is
 * the StateMachine global monitor. A login-on-another-device event therefore opens the static
 * dialog, whose confirm button wipes stored credentials and cached state and restarts at a login
 * screen. onActivityResult offers every result to onFileChooseActivityResult, which asks the
 * FileChooserWrapper which EWebView owns the request code.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.info.PlayVideoActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoLookBackActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.VideoPlayerActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.CallTipsActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity;
import com.norrebex.cloudvideo.common.activity.live.LiveHostActivity;
import com.norrebex.cloudvideo.common.activity.live.LiveViewerActivity;
import com.norrebex.cloudvideo.common.activity.meeting.MeetingCallActivity;
import com.norrebex.cloudvideo.common.activity.monitor.BackSowingActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoDealActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoRecordActivity;
import com.norrebex.cloudvideo.common.qqt.QqtLoginActivity;
import com.norrebex.cloudvideo.common.sc.SCMyAreaActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ResetLayoutUtil;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.util.EWebView;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements IFileChooserListener {
	/**
	 * Public, so code outside this class can change the strip's visibility or background after
	 * onCreate has attached it.
	 */
	public View statusBarView;
	/**
	 * Shows the logged-in-elsewhere dialog when a message carries state
	 * StateMachine.GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE; other states are ignored. onResume
	 * installs it as the global monitor, and onPause clears the monitor.
	 */
	private Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data == null)
				return;
			int state = data.getInt("data");
			if (state == StateMachine.GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE) {
				showAccountLoginOtherPlaceDialog(BaseActivity.this);
			}
		}
	};

	/**
	 * onStartChooseFile hands out an int code, and onFinishChooseFile and getEWebView later take
	 * that code back to find the EWebView it belongs to.
	 */
	private FileChooserWrapper fcw = new FileChooserWrapper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window =this.getWindow();

		// With the translucent flag, content draws beneath the system status bar, and the view
		// added to the top of the decor supplies the visible colour there.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup mDecorView = (ViewGroup) window.getDecorView();
		statusBarView = new View(window.getContext());

		// The strip is full width and as tall as the status bar. If the dimen is not found,
		// getStatusBarHeight returns -1, which equals MATCH_PARENT, so the strip would fill the
		// whole window height.
		FrameLayout.LayoutParams statusBarParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
		statusBarParams.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(statusBarParams);
		statusBarView.setBackgroundResource(R.color.title_background);
		// The guangxi package replaces the flat colour with a drawable background.
		if("com.norrebex.cloudvideo.guangxi".equals(MainApp.mPackageNanme)){
			statusBarView.setBackgroundResource(R.drawable.status_bar_color_bg);
		}
		mDecorView.addView(statusBarView);
		statusBarView.setVisibility(View.VISIBLE);

		// The listed activities keep the strip attached but set it to GONE, so it takes no space
		// and is not drawn.
		if(this instanceof SplashScreen ||
				this instanceof LiveHostActivity ||
				this instanceof LiveVideoPlayerActivity ||
				this instanceof LiveViewerActivity ||
				this instanceof SCLoginActivity ||
				this instanceof BackSowingActivity ||
				this instanceof MeetingCallActivity ||
				this instanceof QqtVideoCallsActivity ||
				this instanceof VideoPlayerActivity ||
                this instanceof PlayVideoActivity ||
				this instanceof CallTipActivity ||
				this instanceof VideoCalls2Activity ||
				this instanceof CallTipsActivity ||
				this instanceof SCMyAreaActivity ||
				this instanceof ShortVideoRecordActivity ||
				this instanceof ShortVideoDealActivity ||
				this instanceof KanJiaBaoLookBackActivity){
			statusBarView.setVisibility(View.GONE);
		}
		// The wasu package hides the strip in every activity, whatever the list above says.
		if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
			statusBarView.setVisibility(View.GONE);
		}
		// The activity is registered here and again in every onStart; onDestroy is the only place
		// that removes it.
		AppManager.getAppManager().addActivity(this);
		ResetLayoutUtil.resetConstraintWithDeviceWidth(this);
	}

	/**
	 * Looks up the platform dimen status_bar_height by name. getIdentifier gives 0 when the dimen
	 * is absent, and in that case -1 is returned.
	 */
	public int getStatusBarHeight() {
		int result = -1;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	protected void onStart() {
		// Counts this activity as started in StateMachine. onStop undoes the count, so the two
		// calls must stay paired.
		StateMachine.getInstance().addActiveActivity();
		AppManager.getAppManager().addActivity(this);
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int rotateVal = newConfig.orientation;
		switch (rotateVal) {
			case Configuration.ORIENTATION_LANDSCAPE:
				// Only landscape is handled: the strip turns transparent, and nothing here
				// restores its background when the device rotates back.
				if (statusBarView != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					statusBarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				break;
		}
	}

	@Override
	protected void onStop() {
		StateMachine.getInstance().removeActiveActivity();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are called as a pair per activity, for usage
		// statistics.
		MobclickAgent.onPause(this);
		StateMachine.getInstance().setGlobalMonitor(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StateMachine.getInstance().setGlobalMonitor(stateHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * Static, so the other base classes reuse it with their own activity. The dialog is not
	 * cancelable, so the only way out is the confirm button.
	 */
	public static void showAccountLoginOtherPlaceDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("您的账号已在其他设备登录，请重新登录！");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Before the state resets, this clears the stored name, password, GUID,
						// area id, check-code time and both stored area lists, and stops
						// notification monitoring. Only then are StateMachine and CachedData reset
						// and the RTC layer logged out.
						AppConfig.getInstance(activity).setUserLoginName("");
						AppConfig.getInstance(activity)
								.setUserLoginPassword("");
						AppConfig.getInstance(activity).setUserGUID("");
						SPUtils.saveString(
								"storage_user_area_list", "");
						SPUtils.saveString("storage_current_user_area", "");
						StateMachine.getInstance().stopNotificationMonitor(activity);
						AppConfig.getInstance(activity).cleanLastCheckCodeTime();
						AppConfig.getInstance(activity).setAreaId("");
						StateMachine.getInstance().reset();
						CachedData.getInstance().reset();
						ERTCCommand.getInstance().mobile.common.logout();
						// A wasu build goes back to QqtLoginActivity and any other build to
						// SCLoginActivity. CLEAR_TOP drops activities above an existing login
						// instance, and finish closes the current one.
						if(MainApp.mPackageNanme.endsWith("com.norrebex.cloudvideo.wasu")){
							Intent intent = new Intent(activity, QqtLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
							activity.finish();
						}else{
							Intent intent = new Intent(activity, SCLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
							activity.finish();
						}
					}

				});
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		// Exceptions from configuring or showing the dialog are caught and ignored, in which case
		// no dialog appears.
		try {
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The return value is ignored, so a subclass override that calls super still receives
		// every result.
		onFileChooseActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data) {
		// Null means the code was not issued for any EWebView; returning false tells the caller
		// the result was not consumed.
		EWebView eWebView = fcw.getEWebView(requestCode, this);
		if(eWebView != null){
			eWebView.onFileChoose(requestCode, resultCode, data);
			return true;
		}
		return false;
	}

	@Override
	public int onStartChooseFile(EWebView eWebView) {
		return fcw.onStartChooseFile(this, eWebView);
	}

	@Override
	public boolean onFinishChooseFile(int requestCode, EWebView eWebView) {
		return fcw.onFinishChooseFile(requestCode, this, eWebView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BuildUtils sees the key first. When it returns true the event is consumed and default
		// handling is skipped.
		if (BuildUtils.onKeyDown(this, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
