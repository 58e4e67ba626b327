/*
 * Reacts to screen broadcasts. Screen on and off are only logged. When the user unlocks, vibration
 * and the alarm are stopped through BuildUtils.
 */
package com.norrebex.cloudvideo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrebex.cloudvideo.util.BuildUtils;

public class Receivers extends BroadcastReceiver {
	private String action = null;
	private String packageName = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both fields are overwritten on every broadcast, so they only describe the latest intent.
		action = intent.getAction();

		packageName = intent.getDataString();
		if (Intent.ACTION_SCREEN_ON.equals(action)){
			Log.d("onRecei", "开平");
			// 开屏
		}else if (Intent.ACTION_SCREEN_OFF.equals(action)){
			Log.d("onRecei", "锁屏");
			// 锁屏
		}else if (Intent.ACTION_USER_PRESENT.equals(action)){ 
			// 解锁
			try
			{
				// Exceptions raised while stopping are printed so that onReceive still completes.
				BuildUtils.stopVibrate(context);
				BuildUtils.stopAlarm();
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
			Log.d("onRecei", "解锁");
		}
	}
}
