/*
 * Static helpers for a video-calling app: ringtone playback and vibration for incoming calls, mute
 * and restore of the music stream, input format checks, toast display, and the incoming-call path.
 * showOnNewInvite checks the top task, starts a call-tip activity chosen by package name and host
 * id, and when the keyguard is up also posts a ringing notification and wakes the screen. It
 * records each notification id against the call serial number, so hideVideoCallInviteNotification
 * can cancel it later. The state is held in static fields (media player, vibrator, toast, saved
 * volume, id counter and map), so paired calls such as startAlarm/stopAlarm and
 * muteMusic/restoreMusicVolume act on the same objects across callers.
 */
package com.norrebex.cloudvideo.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.CallTipsActivity;
import com.norrebex.cloudvideo.common.qqt.QqtCallTipsActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.wasu.R;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.util.ELog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class BuildUtils {
    /**
     * Running counter for notification ids. Each post takes the current value and then increments
     * it, so ids within a process do not repeat until the int wraps.
     */
    private static int notificationId;
    /**
     * Held between startAlarm and stopAlarm. startAlarm releases any previous player before
     * replacing it.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Set by startVibrate so that stopVibrate cancels the same vibrator. It stays null until the
     * first start.
     */
    private static Vibrator vib;
    /**
     * Filled lazily by getNotificationManager and reused after that.
     */
    private static NotificationManager mNotificationManager;
    //保存每个视频通话发送的通知，便于同步取消
    private static HashMap<String, Integer> savedVideoCallInviteNotifications = new HashMap<String, Integer>();
    //显示提示信息
    private static Toast toast = null;
    /**
     * Last nonzero music volume saved by muteMusic. Zero means there is nothing to restore, so
     * restoreMusicVolume leaves the volume alone.
     */
    private static int savedMusicVolume = 0;

    /**
     * 判断是否锁屏
     */
    public static final boolean isScreenLocked(Context c) {
        // Any failure, such as a null keyguard service, is treated as unlocked, so callers skip
        // the locked-screen path.
        try {
            android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
            return mKeyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Acquires a full wake lock and releases it at once. ACQUIRE_CAUSES_WAKEUP turns the screen on
     * at acquire, and ON_AFTER_RELEASE resets the user-activity timer on release, so the screen
     * stays lit for a while after this short hold.
     */
    public static void WakeLock(Context c) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakelock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "LOCK_TAG");
        mWakelock.acquire();
        mWakelock.release();
    }

    /**
     * 闹铃提示
     */
    public static void startAlarm(Context c) {
        // Releasing first keeps an old looping player from staying alive when a new alarm starts
        // over it.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        // 获取当前铃音路径
        mMediaPlayer = MediaPlayer.create(c, RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_RINGTONE));
        // create returns null when the default ringtone cannot be opened, for example when no
        // ringtone is set; the bundled raw sound is the fallback.
        if (mMediaPlayer == null)
            //正常情况下手机保证有一个闹铃音,但应对不确信的环境来保证一定能创建出来
            mMediaPlayer = MediaPlayer.create(c, R.raw.call_audio);
        if (mMediaPlayer == null)
            return;
        // Loops until stopAlarm is called.
        mMediaPlayer.setLooping(true);
        try {
            // Players from create come back already prepared. An IllegalStateException from this
            // call is logged, and playback still starts below.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    // 立刻停止
    public static void stopAlarm() {
        // Stops the player left by startAlarm without releasing it; the next startAlarm releases
        // it.
        mMediaPlayer.stop();
    }

    //停止震动提示
    public static void stopVibrate(Context context) {
        if (vib != null) {
            vib.cancel();
        }
    }

    //开始震动提示
    public static void startVibrate(Context c) {
        // 振动
        vib = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is 600 ms wait, then 600 ms vibration. Repeat index 0 loops the whole
        // pattern until stopVibrate cancels it.
        vib.vibrate(new long[]{600, 600}, 0);
    }

    /**
     * 判断密码格式是否有效(--形式上的判断)
     * <p>6-16位字母数字下划线</p>
     */
    public static boolean isValidPassword(String password) {
        // matches tests the whole string. For example, "abc_123" passes, while "abc12" (five
        // characters) and "abc-123" fail.
        return Pattern.matches("^[0-9a-zA-Z_]{6,16}$", password);
    }

    /**
     * 判断手机号格式是否有效
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        // 正则表达式规则一
        return Pattern.matches("^1\\d{10}$", mobileNumber);
    }

    /**
     * 处理手机号的形式  --递归处理
     */
    public String trimMobileNumber(String sourceMobileNumber) {
        // Strips a leading "+" or "0", then a leading "86", then every hyphen and space, recursing
        // until no rule applies. Example: "+86 138-0000-0000" becomes " 138-0000-0000", then "
        // 13800000000", then "13800000000". A leading "0" or "86" that appears after earlier
        // stripping is removed too.
        if (sourceMobileNumber.startsWith("+") || sourceMobileNumber.startsWith("0")) {
            return trimMobileNumber(sourceMobileNumber.substring(1));
        }
        if (sourceMobileNumber.startsWith("86")) {
            return trimMobileNumber(sourceMobileNumber.substring(2));
        }
        if (sourceMobileNumber.contains("-")) {
            return trimMobileNumber(sourceMobileNumber.replaceAll("-", ""));
        }
        if (sourceMobileNumber.contains(" ")) {
            return trimMobileNumber(sourceMobileNumber.replaceAll(" ", ""));
        }
        return sourceMobileNumber;
    }

    /**
     * 用于显示Toast提示
     *
     * @param message 提示文字
     */
    public static void setToast(Context c, String message) {
        // One Toast is reused, so a new message replaces the text of the visible toast instead of
        // queueing another one. The context from the first call creates it, and it is kept
        // statically.
        if (toast == null) {
            toast = Toast.makeText(c, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 静音还原设置
     */
    public static void restoreMusicVolume(Context c) {
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Zero means muteMusic never saw a nonzero volume, so nothing is restored.
            if (savedMusicVolume != 0) {//取消
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
            }
        }
        Log.i("BuildUtils", "musicVoluce=" + savedMusicVolume);
    }

    /**
     * 静音设置
     */
    public static void muteMusic(Context c) {
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int curMusicVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only a nonzero volume is saved. Calling muteMusic twice keeps the volume from before
            // the first call instead of overwriting it with zero.
            if (curMusicVol != 0) {
                savedMusicVolume = curMusicVol;//保存当前音量
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            Log.d("SilentListenerService", "RINGING 取消静音");
        }
    }

    /**
     * 判断手机静音是否开启
     */
    public static boolean isMusicMuted(Context c) {
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Muted here means only that the music stream volume is zero; ringer mode is not
            // checked.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用于判断服务是否开启
     */
    public static boolean isServiceExisted(Context mContext, String className) {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for as many running services as the system will report. The loop then compares
        // fully qualified class names exactly; the package is not compared.
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (serviceInfos.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceInfos.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceInfos.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (serviceName.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前运行是否在主线程
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Suppresses a new invite while a call-tip activity is on top; otherwise it starts a tip
     * activity. For the "com.norrebex.cloudvideo.wasu" package, the action depends on whether the
     * call's host id equals the configured STB GUID, and hostGuid is added as an extra. Other
     * packages use the kanjiabao action without hostGuid. On a locked screen it also posts a
     * notification: tapping it reopens the same intent, and swiping it away fires the hide action.
     */
    public static void showOnNewInvite(Context context, String userName, String videoCallSerialNumber, GetNotificationResult.VideoCallStatus videoCallStatus) {
        //获取当前在最上面的Activity
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top one. An empty list gives a null component, and the
        // suppression check is skipped.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        ComponentName componentName = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity;
        //正在视频通话中，不再提示新的视频通话
        if (componentName != null && (componentName.getClassName().equals(CallTipsActivity.class.getName()) || componentName.getClassName().equals(QqtCallTipsActivity.class.getName()))) {
            Log.i("CallTip", "onNewInvite  userName=" + userName + "  videoCallSerialNumber=" + videoCallSerialNumber);
            return;
        }

        Intent intent;
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            //视频来电
            if (videoCallStatus.getHostId().equals(AppConfig.getInstance(context).getStbGUID())) {
                intent = new Intent("com.norrebex.cloudvideo.common.qqt.ACTION_STB_CALL_TIP");
                intent.putExtra("userName", userName);
                intent.putExtra("hostGuid", videoCallStatus.getHostId());
                intent.putExtra("videoCallSerialNumber", videoCallSerialNumber);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setPackage keeps resolution of the implicit action inside this app.
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
            } else {
                intent = new Intent("com.norrebex.cloudvideo.common.qqt.ACTION_SHOW_CALL_TIP");
                intent.putExtra("userName", userName);
                intent.putExtra("hostGuid", videoCallStatus.getHostId());
                intent.putExtra("videoCallSerialNumber", videoCallSerialNumber);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
            }
        } else {
            //视频来电
            intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.ACTION_SHOW_CALL_TIP");
            intent.putExtra("userName", userName);
            intent.putExtra("videoCallSerialNumber", videoCallSerialNumber);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }

        // A notification is posted only while the screen is locked. When it is unlocked, the
        // activity started above is the only prompt.
        if (isScreenLocked(context)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setCategory("msg");
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setContentTitle("视频通话");
            mBuilder.setContentText(userName + "视频来电");
            mBuilder.setSmallIcon(R.drawable.main_monitor);
            try {
                // If reading the default ringtone throws, a sound from an app resource, addressed
                // by its numeric id, is used instead.
                mBuilder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE), AudioManager.STREAM_RING);
            } catch (Exception e) {
                mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623937"), AudioManager.STREAM_RING);
            }
            // The same 600/600 ms pattern as startVibrate, played once here.
            mBuilder.setVibrate(new long[]{600, 600});
            mBuilder.setAutoCancel(true);
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Request code 0 with FLAG_UPDATE_CURRENT means invites with the same action share one
            // PendingIntent, and its extras are replaced. Tapping an older invite notification
            // therefore opens the latest caller's userName and serial number.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            //添加通知被删除意图
            Intent hideVideoCallTipIntent = new Intent(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu") ? QqtCallTipsActivity.ACTION_HIDE_CALL_TIP : "com.norrebex.cloudvideo.common.activity.kanjiabao.call.ACTION_HIDE_CALL_TIP");
            hideVideoCallTipIntent.setPackage(context.getPackageName());
            hideVideoCallTipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This also uses request code 0, but its action differs, so it does not replace
            // contentIntent.
            PendingIntent deleteIntent = PendingIntent.getActivity(context, 0, hideVideoCallTipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setDeleteIntent(deleteIntent);
            int currentNotificationId;
            // Reads the counter and increments it in one locked step, so two invites cannot take
            // the same id.
            synchronized (context) {
                currentNotificationId = notificationId++;
            }
            NotificationManager notificationManager = getNotificationManager(context);
            notificationManager.notify(currentNotificationId, mBuilder.build());
            ELog.i("CallTip", "show notification for screen locked");
            //点亮输出
            WakeLock(context);
            //自动隐藏旧的通知
            saveAndHideSameVideoCallInviteNotification(context, videoCallSerialNumber, currentNotificationId);
        }
    }

    /**
     * The first context's manager is cached and reused for all later calls.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return mNotificationManager;
    }

    /**
     * Looks up, removes and cancels under the map's lock, so a show and a hide for the same serial
     * cannot both cancel one id or lose one. An unknown serial does nothing.
     */
    public static void hideVideoCallInviteNotification(Context context, String videoCallSerialNumber) {
        synchronized (savedVideoCallInviteNotifications) {
            if (savedVideoCallInviteNotifications.containsKey(videoCallSerialNumber)) {
                int oldNotificationId = savedVideoCallInviteNotifications.remove(videoCallSerialNumber);
                ELog.d("CallTip", "remove notification " + oldNotificationId);
                NotificationManager notificationManager = getNotificationManager(context);
                notificationManager.cancel(oldNotificationId);
            }
        }
    }

    /**
     * Cancels any earlier notification for the same call serial before storing the new id, so one
     * call keeps at most one invite notification. For example, a second invite for serial "A"
     * cancels id 3 and stores 4.
     */
    private static void saveAndHideSameVideoCallInviteNotification(Context context, String videoCallSerialNumber, int newNotificationId) {
        hideVideoCallInviteNotification(context, videoCallSerialNumber);
        synchronized (savedVideoCallInviteNotifications) {
            ELog.d("CallTip", "add notification " + newNotificationId);
            savedVideoCallInviteNotifications.put(videoCallSerialNumber, newNotificationId);
        }
    }

    /**
     * Posts a JPush local notification with the given title and text, taking its id from the same
     * counter that call invites use.
     */
    private void showNormalNotification(Context context, String title, String content) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setTitle(title);
        ln.setContent(content);
        int ln_id;
        synchronized (this) {
            ln_id = notificationId++;
        }
        ln.setNotificationId(ln_id);
        JPushInterface.addLocalNotification(context, ln);
    }

    /**
     * The volume keys move the music stream one step, with a sound and the system volume UI, and
     * return true. Any other key returns false and changes nothing.
     */
    public static boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND
                                | AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND
                                | AudioManager.FLAG_SHOW_UI);
                return true;
            default:
        }
        return false;
    }

}
