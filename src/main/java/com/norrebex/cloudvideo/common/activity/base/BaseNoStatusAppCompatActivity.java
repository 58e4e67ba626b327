/*
 * Registers each screen with AppManager and with the StateMachine active count. While the screen
 * is in front, it shows the logged-in-elsewhere dialog when the StateMachine reports that event.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;

/**
 * BaseAppCompatActivity without the status-bar strip, for the full-screen meeting screens.
 */
public class BaseNoStatusAppCompatActivity extends AppCompatActivity {

	/**
	 * Reads the event as the int under "data"; every state other than login on another device is
	 * ignored.
	 */
	private Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data == null)
				return;
			int state = data.getInt("data");
			if (state == StateMachine.GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE) {
				BaseActivity.showAccountLoginOtherPlaceDialog(BaseNoStatusAppCompatActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Each start raises the StateMachine active count and onStop lowers it, so the two calls stay
	 * paired.
	 */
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
		// The monitor is cleared on pause and set on resume, so this screen gets events only while
		// resumed.
		StateMachine.getInstance().setGlobalMonitor(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StateMachine.getInstance().setGlobalMonitor(stateHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
