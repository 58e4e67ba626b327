/*
 * Receives callbacks from Tencent's XG push SDK. Most of them only log their arguments under the
 * tag "TPush", and the attribute, register and unregister callbacks are empty.
 */
package com.norrebex.cloudvideo.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 继承XGPushBaseReceiver
 */
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Delete-tag results are logged with the labels i11 and s11. The sibling callbacks use i1,
	 * i111 and i1111, so their lines can be told apart in the shared tag.
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.i("TPush", "i11=" + errorCode);
		Log.i("TPush", "s11=" + tagName);
	}

	/**
	 * Delete-account results use the i1111 and s1111 labels.
	 */
	@Override
	public void onDeleteAccountResult(Context context, int errorCode, String accountName) {
		Log.i("TPush", "i1111=" + errorCode);
		Log.i("TPush", "s1111=" + accountName);
	}

	/**
	 * Results of attribute deletion are received but ignored.
	 */
	@Override
	public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {
	}

	/**
	 * Fires when the user taps a push notification. Only the click's fields are logged, so no
	 * activity is opened from here.
	 */
	@Override
	public void onNotificationClickedResult(Context context,
			XGPushClickedResult result) {
		{
			Log.i("TPush", "xgPushClickedResult1=" + result.getTitle());
			Log.i("TPush", "xgPushClickedResult2=" + result.getContent());
			Log.i("TPush", "xgPushClickedResult3=" + result.getActivityName());
			Log.i("TPush", "xgPushClickedResult4=" + result.getCustomContent());
			Log.i("TPush", "xgPushClickedResult5=" + result.getPushChannel());
			Log.i("TPush", "xgPushClickedResult6=" + result.getMsgId());
			Log.i("TPush", "xgPushClickedResult7=" + result.getActionType());
		}
	}

	/**
	 * Fires after the SDK shows a notification. Its title, message id, action type, custom
	 * content, channel, content and notification id are logged for tracing.
	 */
	@Override
	public void onNotificationShowedResult(Context context,
			XGPushShowedResult result) {
		{
			Log.i("TPush", "xgPushShowedResultt1=" + result.getTitle());
			Log.i("TPush", "xgPushShowedResult2=" + result.getMsgId());
			Log.i("TPush", "xgPushShowedResult3=" + result.getNotificationActionType());
			Log.i("TPush", "xgPushShowedResult4=" + result.getCustomContent());
			Log.i("TPush", "xgPushShowedResult5=" + result.getPushChannel());
			Log.i("TPush", "xgPushShowedResult6=" + result.getMsgId());
			Log.i("TPush", "xgPushShowedResultt6=" + result.getContent());
			Log.i("TPush", "xgPushShowedResultt6=" + result.getNotifactionId());
		}
	}

	/**
	 * Registration outcome and error codes are ignored here.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerResult) {
	}

	/**
	 * Set-account results use the i111 and s111 labels.
	 */
	@Override
	public void onSetAccountResult(Context context, int errorCode, String accountName) {
		Log.i("TPush", "i111=" + errorCode);
		Log.i("TPush", "s111=" + accountName);
	}

	/**
	 * Results of setting attributes are ignored.
	 */
	@Override
	public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
	}

	/**
	 * Handles pass-through text messages, which are not shown as notifications. Only the title,
	 * content, custom content and channel are logged, and nothing is dispatched.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.i("TPush", "xgPushTextMessage1=" + message.getTitle());
		Log.i("TPush", "xgPushTextMessage2=" + message.getContent());
		Log.i("TPush", "xgPushTextMessage3=" + message.getCustomContent());
		Log.i("TPush", "xgPushTextMessage3=" + message.getPushChannel());
	}

	/**
	 * Unregister results are ignored.
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * Set-tag results use the shortest labels, i1 and s1.
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.i("TPush", "i1=" + errorCode);
		Log.i("TPush", "s1=" + tagName);

	}

}
