/*
 * FragmentActivity base that adds update checks and JPush lifecycle calls to the shared status-bar
 * strip, global monitor and AppManager/StateMachine bookkeeping. File-chooser results pass through
 * two routers: FileChooserWrapper for EWebView and FileChooserAgentWrapper for AgentWebUtil.
 * onActivityResult offers every result to both. onCreate configures and initialises UpdateFunGO,
 * which is then told about onResume and onStop; UpdateDialog either records an AppBean's version
 * as skipped or installs or downloads it.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.download.UpdateFunGO;
import com.norrebex.download.config.UpdateKey;
import com.norrebex.util.EWebView;
import com.norrebex.util.agentWebView.FileChooserAgentWrapper;
import com.norrebex.util.agentWebView.IFileChooserAgentListener;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;

public class BaseFragmentActivity extends FragmentActivity
		implements IFileChooserListener, IFileChooserAgentListener {


	private static Object TAG_MARGIN_ADDED;

	private View statusBarView;
	private String UpdateApkVersionCode;
	private Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data == null)
				return;
			int state = data.getInt("data");
			if (state == StateMachine.GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE) {
				BaseActivity.showAccountLoginOtherPlaceDialog(BaseFragmentActivity.this);
			}
		}
	};

	private FileChooserWrapper fcw = new FileChooserWrapper();

	private FileChooserAgentWrapper fileChooserWrapper = new FileChooserAgentWrapper();


	/**
	 * Only a true flag does anything, by starting a manual UpdateFunGO check; false returns
	 * without checking.
	 */
	public void checkForUpdate(boolean showToast) {
		if (showToast) {
			UpdateFunGO.manualStart(BaseFragmentActivity.this);
			return;
		}
	}

	/**
	 * The stored update address has the form versionCode,apkPath, so 12,/sdcard/a.apk splits into
	 * 12 and /sdcard/a.apk. When the first part matches UpdateApkVersionCode and the file is
	 * readable, the APK is installed directly and true is returned. Strings of five characters or
	 * fewer count as nothing stored.
	 */
	private boolean isNoDownloadUpdate() {
		String info = AppConfig.getInstance(this).getUpdateApkAddress();
		if (info.length() > 5) {
			String[] data = info.split("\\,");
			if (data[0].equals(UpdateApkVersionCode)) {
				File file = new File(data[1]);
				if (file.canRead()) {
					Log.i("pgy", "downloadUrl=" + data[1]);
					PgyUpdateManager.installApk(file);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows one checkbox item, whose state lives in b[0]: the multi-choice listener writes it and
	 * the confirm button reads it.
	 */
	public void UpdateDialog(final AppBean appBean) {
		AlertDialog.Builder dialog =
				new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		dialog.setTitle("更新到" + appBean.getVersionName() + "版本？");

		String[] items = new String[]{"不再提示"};

		final boolean[] b = {false};

		dialog.setMultiChoiceItems(items, b, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				b[which] = isChecked;
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// If the box is checked, this version code is stored as skipped and nothing is
				// downloaded. If unchecked, an already saved APK is installed when
				// isNoDownloadUpdate finds one; otherwise a toast is shown and the bean's URL is
				// downloaded.
				if (b[0]) {
					AppConfig.getInstance(BaseFragmentActivity.this).setSkippedUpdateVersion(appBean.getVersionCode());
				} else {
					if (isNoDownloadUpdate())
						return;
					Toast.makeText(BaseFragmentActivity.this,
							 "应用下载中，请稍后....", Toast.LENGTH_LONG).show();
					PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
				}
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window =this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// wasu builds, and packages whose PackageConfig reports getZhongyuanVersion, get no strip,
		// which leaves statusBarView null.
		if(!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
			PackageConfig mPackageConfig = new PackageConfig(MainApp.mPackageNanme);
			if(!mPackageConfig.getZhongyuanVersion()) {
				ViewGroup mDecorView = (ViewGroup) window.getDecorView();
				statusBarView = new View(window.getContext());

				FrameLayout.LayoutParams statusBarParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
				statusBarParams.gravity = Gravity.TOP;
				statusBarView.setLayoutParams(statusBarParams);
				statusBarView.setBackgroundResource(R.color.title_background);
				if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")){
					statusBarView.setBackgroundResource(R.drawable.status_bar_color_bg);
				}
				mDecorView.addView(statusBarView);
			}
		}

		// Marks the installed version as skipped while none is stored, so a version the user
		// skipped stays.
		if ("".equals(AppConfig.getInstance(this).getSkippedUpdateVersion()))
			AppConfig.getInstance(this).setSkippedUpdateVersion("" + AppManager.getAppManager().getVersionCode(this));
		// UpdateKey fields are static, so these values apply process-wide to every later
		// UpdateFunGO use, not only to this activity.
		UpdateKey.API_TOKEN = MainApp.FIR_APP_TOKEN;
		UpdateKey.APP_ID = MainApp.FIR_APP_ID;
		UpdateFunGO.init(this);

		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public int getStatusBarHeight() {
		int result = -1;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onStart() {
		StateMachine.getInstance().addActiveActivity();
		AppManager.getAppManager().addActivity(this);
		super.onStart();
	}


	@Override
	protected void onStop() {
		StateMachine.getInstance().removeActiveActivity();
		super.onStop();
		UpdateFunGO.onStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush onPause and onResume are paired with clearing and installing the global monitor.
		JPushInterface.onPause(BaseFragmentActivity.this);
		StateMachine.getInstance().setGlobalMonitor(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpdateFunGO.onResume(this);
		JPushInterface.onResume(BaseFragmentActivity.this);
		StateMachine.getInstance().setGlobalMonitor(
				stateHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both routers see every result, and each one consumes only request codes that it maps to
		// a web view of its own kind.
		onFileChooseActivityResult(requestCode, resultCode, data);
		onFileChooseAgentActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data) {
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
	public boolean onFileChooseAgentActivityResult(int requestCode, int resultCode, Intent data) {
		// Null means FileChooserAgentWrapper issued this code for no AgentWebUtil.
		AgentWebUtil agentWebView = fileChooserWrapper.getAgentWebView(requestCode, this);
		if(agentWebView != null){
			agentWebView.onFileChoose(requestCode, resultCode, data);
			return true;
		}
		return false;
	}

	@Override
	public int onStartChooseFile(AgentWebUtil agentWebView) {
		return fileChooserWrapper.onStartChooseFile(this, agentWebView);
	}

	@Override
	public boolean onFinishChooseFile(int requestCode, AgentWebUtil agentWebView) {
		return fileChooserWrapper.onFinishChooseFile(requestCode, this, agentWebView);
	}

}
