/*
 * AppCompat counterpart of BaseActivity. It adds the same status-bar strip, registers with
 * AppManager and StateMachine, makes its handler the global monitor while resumed, and routes
 * file-chooser results to EWebView. Unlike BaseActivity, it reads the status-bar height once in
 * onCreate and caches it. It also never hides or recolours the strip per package or activity, and
 * makes no MobclickAgent calls.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.util.EWebView;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;

public class BaseAppCompatActivity extends AppCompatActivity implements IFileChooserListener {
	private View statusBarView;
	/**
	 * Stays -1 until onCreate finds the platform dimen; as a layout height, -1 is MATCH_PARENT.
	 */
	private int statusBarHeight = -1;

	/**
	 * Performs the same state check as BaseActivity's handler; the dialog and its logout steps
	 * live in BaseActivity.showAccountLoginOtherPlaceDialog.
	 */
	private Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data == null)
				return;
			int state = data.getInt("data");
			if (state == StateMachine.GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE) {
				BaseActivity.showAccountLoginOtherPlaceDialog(BaseAppCompatActivity.this);
			}
		}
	};

	private FileChooserWrapper fcw = new FileChooserWrapper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window =this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup mDecorView = (ViewGroup) window.getDecorView();
		statusBarView = new View(window.getContext());
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		// Uses the cached height, so getStatusBarHeight returns -1 if it is called before
		// onCreate.
		FrameLayout.LayoutParams statusBarParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusBarParams.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(statusBarParams);
		statusBarView.setBackgroundResource(R.color.title_background);
		mDecorView.addView(statusBarView);
		AppManager.getAppManager().addActivity(this);
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}


	protected void onStart() {
		StateMachine.getInstance().addActiveActivity();
		AppManager.getAppManager().addActivity(this);
		super.onStart();
	}


	@Override
	protected void onStop() {
		StateMachine.getInstance().removeActiveActivity();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and set again on resume, so only the foreground activity's handler
		// receives global events.
		StateMachine.getInstance().setGlobalMonitor(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StateMachine.getInstance().setGlobalMonitor(
				stateHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onFileChooseActivityResult(requestCode, resultCode, data);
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
}
