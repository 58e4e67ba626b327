/*
 * Handles JPush broadcasts. Registration IDs are only logged, and custom message payloads are
 * handed to the JPushNotificationManager singleton.
 */
package com.norrebex.cloudvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrebex.cloudvideo.jpush.JPushNotificationManager;

public class JiGuangEventReceive extends BroadcastReceiver {
	private static final String TAG = "JiGuangEventReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception is printed and not rethrown. This includes the NullPointerException thrown
		// when the intent has no extras and bundle is null.
		try {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "onReceive - " + intent.getAction());

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.i(TAG, "接收Registration Id : " + regId);
				
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

				String userDefineMessage = bundle.getString("cn.jpush.android.MESSAGE");
				Log.i(TAG, "userDefineMessage: " + userDefineMessage);
				// The raw message string, which may be null, is passed on together with the
				// receiving context.
				JPushNotificationManager.getInstance().processCustomMessage(context, userDefineMessage);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
