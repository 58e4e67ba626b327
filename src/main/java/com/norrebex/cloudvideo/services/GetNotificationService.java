/*
 * Started service that polls the CPNS server from one worker thread. The worker first waits for a
 * user GUID. While the app is in the foreground, it then fetches notifications once per second,
 * records each changed result in StateMachine and broadcasts it to this package. After more than
 * 30 consecutive failures it broadcasts null and retries login every five seconds. The worker ends
 * on a password error, a login from another place, or onDestroy. The thread field is guarded by
 * the service's monitor.
 */
package com.norrebex.cloudvideo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.util.ELog;

public class GetNotificationService extends Service {

	private final static String TAG = "GetNotificationService";

	/**
	 * This holds the only worker. onStartCommand creates it when it is null, the worker resets it
	 * to null when it finishes, and all access happens under synchronized(this).
	 */
	private Thread thread = null;
	/**
	 * onDestroy sets this flag. The loops check it as well as the interrupt status.
	 */
	private boolean needExitThread = false;

	/**
	 * The StateMachine is updated before the broadcast, so receivers that query it see the new
	 * state. setPackage limits delivery to this app's own receivers.
	 */
	private void sendNotification(GetNotificationResult getNotificationResult) {
		StateMachine.getInstance().updateNotification(getNotificationResult);
		Intent intent = new Intent("com.norrebex.cloudvideo.PNS_NOTIFICATION");
		intent.setPackage(getPackageName());
		intent.putExtra("data", getNotificationResult);
		sendBroadcast(intent);
	}

	/**
	 * Retries login every five seconds, but only while in the foreground. It returns on success
	 * (result 0) or on PASSWORD_ERROR. Other failures and null results retry, and it returns null
	 * once the worker is told to exit. It reads the thread field, so it must run on the worker.
	 */
	private LoginResult reLogin() {
		while (!thread.isInterrupted() && !needExitThread) {
			if (StateMachine.getInstance().isBackground() == false) {
				LoginResult loginResult = CPNSInteractive.getInstance().login(
						AppConfig.getInstance(this).getUserLoginName(),
						AppConfig.getInstance(this).getUserLoginPassword(),
						AppConfig.getInstance(this).getDeviceToken());
				if (loginResult != null && loginResult.getResult() == 0) {
					ELog.i(TAG, "re-login success");
					return loginResult;
				} else if (loginResult != null && loginResult.getResult() == BaseResult.PASSWORD_ERROR) {
					ELog.i(TAG, "password error");
					return loginResult;
				}
			}
			try {
				// Catching InterruptedException clears the interrupt status. Exit on destroy
				// therefore depends on needExitThread, which onDestroy sets before interrupting.
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ELog.i(TAG, "onStartCommand");

		// Locking makes repeated start commands reuse the running worker instead of starting a
		// second one.
		synchronized(this){
		if (thread == null) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Log.d("Notifications", "run");

					String userGUID = null;
					// Checks once per second until a non-empty user GUID is configured.
					while (!thread.isInterrupted() && !needExitThread) {
						userGUID = AppConfig.getInstance(
								GetNotificationService.this).getUserGUID();
						if (userGUID == null || userGUID.isEmpty()) {
							ELog.i(TAG, "userGUID is null");
							// sleep and then continue to check the userGUID
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						} else
							break;
					}

					// failCount counts consecutive failed foreground polls. It resets on a
					// successful poll or a successful re-login.
					int failCount = 0;
					GetNotificationResult preGetNotificationResult = null;
					GetNotificationResult getNotificationResult = null;
					while (!thread.isInterrupted() && !needExitThread) {
						if (StateMachine.getInstance().isBackground()) {
							ELog.d(TAG, "in background");
						} else {
							// The second argument is true once any result has been broadcast. It
							// goes back to false after a re-login clears the previous result.
							getNotificationResult = CPNSInteractive.getInstance().getNotification(userGUID,
						preGetNotificationResult != null,AppConfig.getInstance(GetNotificationService.this).getDeviceToken());
						if (getNotificationResult != null
								&& getNotificationResult.getResult() == 0) {
							failCount = 0;
						} else {
							failCount++;
							// The check triggers on the 31st consecutive failure, about 31 seconds
							// of one-second polls. ACCOUNT_LOGIN_OTHER_PLACE is left out because
							// the check below ends the worker for it.
							if (failCount > 30
									&& (getNotificationResult == null || getNotificationResult
											.getResult() != GetNotificationResult.ACCOUNT_LOGIN_OTHER_PLACE)) {
								ELog.w(TAG,
										"get notification from PNS failed too many times, try re-login");
								// Broadcasting null clears the StateMachine's notification.
								// BaseNotificationReceiver ignores it.
								sendNotification(null);
								LoginResult loginResult = reLogin();
								if (loginResult != null
										&& loginResult.getResult() == 0) {
									// Clearing the previous result makes the next broadcast skip
									// the hash comparison.
									failCount = 0;
									preGetNotificationResult = null;
								} else if (loginResult != null
										&& loginResult.getResult() == BaseResult.PASSWORD_ERROR) {
									ELog.i(TAG, "password error and exit");
									GetNotificationResult notification = new GetNotificationResult();
									notification.setResult(BaseResult.PASSWORD_ERROR);
									sendNotification(notification);
									break;
								} else {
									ELog.i(TAG, "exit");
									break;
								}

							}

							// Any failed poll with this code is forwarded and then ends the
							// worker.
							if (getNotificationResult != null
									&& getNotificationResult.getResult() == GetNotificationResult.ACCOUNT_LOGIN_OTHER_PLACE) {
								ELog.w(TAG,
										"account login other place, exit task");
								sendNotification(getNotificationResult);
								break;
							}

						}

						// try send notification
						if (failCount == 0
								&& (preGetNotificationResult == null || !getNotificationResult
										.getHashCode().equals(
												preGetNotificationResult
														.getHashCode()))) {
							// Broadcasting needs failCount to be zero, which holds after a
							// successful poll and right after a successful re-login. If there is
							// no previous result, it broadcasts without comparing hash codes.
							// Otherwise an unchanged hash is not sent again.
							ELog.d(TAG, "PNS notification changed "
									+ getNotificationResult);
							sendNotification(getNotificationResult);
							preGetNotificationResult = getNotificationResult;
						}
						} // end of background
						// The one-second pause also runs in the background, so background checks
						// cost little.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					// The field is cleared under the lock, so a later onStartCommand can start a
					// fresh worker and onDestroy skips a finished one.
					synchronized(GetNotificationService.this){
						thread = null;
					}
				}
			});
			thread.start();
		}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		ELog.i(TAG, "onDestroy");

		synchronized(this){
			if (thread != null) {
				// The flag is set first because an interrupt that lands during sleep is swallowed
				// by the catch blocks.
				needExitThread = true;
				thread.interrupt();
			}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

}
