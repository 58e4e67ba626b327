/*
 * Turns JPush custom-message JSON into user-facing call and meeting alerts. processCustomMessage
 * reads majorType and minorType, then launches a tip activity for invites. It also posts a
 * high-priority system notification with ringtone and vibration, but only while the screen is
 * locked. Plain "notify" messages become JPush local notifications instead. The ids of invite
 * notifications are stored per serial number in a static map, so a repeated invite or a cancel
 * removes the earlier notification. A shared id counter, guarded by the instance lock, numbers
 * every notification posted here.
 */
package com.norrebex.cloudvideo.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.wasu.R;
import com.norrebex.util.ELog;

import java.util.HashMap;

import org.json.JSONObject;

public class JPushNotificationManager {
    private static final String TAG = "JPushNotificationManager";
   /**
    * Set from each meeting push before minorType is examined, so a cancelInvite hides the
    * notification saved under the id in that same message.
    */
   public static String meetingCallId;
   /**
    * Replaced by a new builder on each locked-screen meeting invite;
    * showVideoCallInviteNotification declares a local builder that shadows this field.
    */
   public static android.support.v7.app.NotificationCompat.Builder builder;
    private static JPushNotificationManager instance;

    /**
     * Looked up lazily by getNotificationManager, using the first context passed in.
     */
    private static NotificationManager mNotificationManager;

    /**
     * Starts at 0 and is shared by every posting path here, both system and JPush local
     * notifications; it is always read and incremented under the lock on this, so concurrent
     * pushes get distinct ids.
     */
    private int notificationId;
    /**
     * Maps a call or meeting serial number to the id of the notification posted for it; every
     * access is inside a block synchronized on the map itself.
     */
    private static HashMap<String, Integer> savedVideoCallInviteNotifications = new HashMap<>();

    private JPushNotificationManager() {
    }

    /**
     * The null check and construction both run under the class lock, so concurrent first calls
     * still yield one instance.
     */
    public static JPushNotificationManager getInstance() {
        synchronized (JPushNotificationManager.class) {
            if (null == instance) {
                instance = new JPushNotificationManager();
            }
        }
        return instance;
    }

    /**
     * Caches the NotificationManager obtained from the context on the first call and returns it
     * afterwards.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Always launches the call-tip activity with the host and serial number. Only when the screen
     * is locked does it also post a notification: tapping it reopens the same tip, and dismissing
     * it fires the hide-tip action for this serial number. Returns the posted id, or -1 when
     * nothing was posted.
     */
    private int showVideoCallInviteNotification(Context context,
                                                String title, String body, String serialNumber, String host) {
        Intent callTipIntent = new Intent("com.norrebex.cloudvideo.ACTION_SHOW_CALL_TIP");
        callTipIntent.putExtra("callType", "videoCall");
        callTipIntent.putExtra("host", host);
        callTipIntent.putExtra("serialNumber", serialNumber);
        callTipIntent.putExtra("startActivityFromBackground", true);
        callTipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callTipIntent);
        ELog.i(TAG, "start call tip activity");
        if (BuildUtils.isScreenLocked(context)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setCategory(Notification.CATEGORY_MESSAGE);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setSmallIcon(R.drawable.main_monitor);
            // If reading the default ringtone URI throws, the sound falls back to a resource URI
            // built from the package name, still on the ring stream.
            try {
                builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE), AudioManager.STREAM_RING);
            } catch (Exception e) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623937"), AudioManager.STREAM_RING);
            }
            // Pattern: wait 600 ms, then vibrate 600 ms.
            builder.setVibrate(new long[] { 600, 600 });
            builder.setAutoCancel(true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later invite whose intent is equal
            // updates the extras of the existing PendingIntent rather than adding a second one.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, callTipIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent intent = new Intent("com.norrebex.cloudvideo.ACTION_HIDE_CALL_TIP");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("serialNumber", serialNumber);
            builder.setDeleteIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            int i;
            synchronized (this) {
                i = notificationId;
                notificationId++;
            }
            getNotificationManager(context).notify(i, builder.build());
            ELog.i(TAG, "show notification for screen locked");
            // Wakes the device after posting, so the locked screen shows the alert.
            BuildUtils.WakeLock(context);
            return i;
        }
        return -1;
    }

    /**
     * Cancels and forgets the notification saved for serialNumber; unknown serial numbers are
     * ignored. The lookup and removal share the map lock, so a concurrent save cannot slip between
     * them.
     */
    public static void hideVideoCallInviteNotification(Context context, String serialNumber) {
        synchronized (savedVideoCallInviteNotifications) {
            if (savedVideoCallInviteNotifications.containsKey(serialNumber)) {
                int n = savedVideoCallInviteNotifications.remove(serialNumber);
                ELog.d(TAG, "remove notification " + n);
                getNotificationManager(context).cancel(n);
            }
        }
    }

    /**
     * Posts through JPush rather than the system manager, but draws its id from the same counter,
     * so it does not reuse an id given to a call notification.
     */
    private void showNormalNotification(Context context, String title, String body) {
        JPushLocalNotification notification = new JPushLocalNotification();
        notification.setTitle(title);
        notification.setContent(body);
        synchronized (this) {
            notification.setNotificationId(notificationId);
            notificationId++;
        }
        JPushInterface.addLocalNotification(context, notification);
    }

    /**
     * Hides any notification already saved for this serial number, then records the new id, so a
     * repeated invite replaces the old notification. When the show step posted nothing, the value
     * stored is -1.
     */
    private void saveAndHideSameVideoCallInviteNotification(Context context, String serialNumber, int notificationId) {
        hideVideoCallInviteNotification(context, serialNumber);
        synchronized (savedVideoCallInviteNotifications) {
            ELog.d(TAG, "add notification " + notificationId);
            savedVideoCallInviteNotifications.put(serialNumber, notificationId);
        }
    }

    /**
     * Unknown or missing majorType (defaulting to "butt") matches no case and does nothing. Any
     * exception, such as unparsable JSON or a missing required key, is caught and printed, so the
     * message is dropped.
     */
    public void processCustomMessage(Context context, String str) {
        try {
            JSONObject json = new JSONObject(str);
            String jpushMainType = json.optString("majorType", "butt");
            String host = json.optString("hostName", "");
            // minorType defaults to an empty string when missing, so "notify" pushes that do not
            // use it are still handled.
            String jpushSecondType = json.optString("minorType", "");

            switch (jpushMainType) {
                case "meetingCall"://视频会议

                    // getString throws when meetingCallId is absent, sending the whole message to
                    // the catch; "alert" is required here as well.
                    meetingCallId=json.getString("meetingCallId");
                    Bundle bundle = new Bundle();
                    bundle.putString("host",host);
                    bundle.putString("sessionId",json.getString("meetingCallId"));
                    bundle.putString("name",json.getString("alert"));

                    Log.i(TAG,jpushSecondType+"=minorType");
                    // Only "invite" and "cancelInvite" act; any other minor type falls through
                    // without effect.
                    switch (jpushSecondType){
                        case "invite":
                            Intent intent = new Intent("com.norrebex.microvideocloud.ACTION_SHOW_MEETING_TIP");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage(context.getPackageName());

                            intent.putExtras(bundle);
                            // The meeting tip opens before the lock check, so it is shown whether
                            // or not a notification follows.
                            context.startActivity(intent);

                            // stays -1 when no notification is shown
                            int i = -1;
                            // The block below runs only on a locked screen and mirrors
                            // showVideoCallInviteNotification, except that it uses a per-id
                            // channel.
                            if (BuildUtils.isScreenLocked(context)) {
                                builder = new NotificationCompat.Builder(context);
                                builder.setCategory(Notification.CATEGORY_MESSAGE);
                                builder.setPriority(Notification.PRIORITY_MAX);
                                builder.setContentTitle("视频会议");
                                builder.setContentText(bundle.get("name").toString());
                                builder.setSmallIcon(R.drawable.main_navigation_meeting_nav4_select);
                                try {
                                    builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE), AudioManager.STREAM_RING);
                                } catch (Exception e) {
                                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131623937"), AudioManager.STREAM_RING);
                                }
                                synchronized (this) {
                                    i = notificationId;
                                    notificationId++;
                                }
                                // On API 26 and above, a channel is created that is named after
                                // the notification id. For example, id 3 gets channel "3", so each
                                // meeting notification has its own high-importance channel.
                                if (Build.VERSION.SDK_INT>=26) {
                                    NotificationChannel channel = new NotificationChannel("" + i, "视频会议", NotificationManager.IMPORTANCE_HIGH);

                                    getNotificationManager(context).createNotificationChannel(channel);
                                }

                                builder.setVibrate(new long[]{600, 600});
                                builder.setAutoCancel(true);
                                // Set on every version; the matching channel exists only where it
                                // was created above.
                                builder.setChannelId("" + i);
                                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                                PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                builder.setContentIntent(mPendingIntent);

                                // Dismissing the notification starts the hide-meeting-tip action
                                // with the meeting id and the same bundle.
                                Intent intent1 = new Intent("com.norrebex.microvideocloud.ACTION_HIDE_MEETING_TIP");
                                intent1.setPackage(context.getPackageName());
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("meetingCallId",meetingCallId);
                                intent1.putExtras(bundle);

                                PendingIntent hidePendIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                                builder.setDeleteIntent(hidePendIntent);

                                getNotificationManager(context).notify(i,
                                        builder.build());
                                ELog.i(TAG, "show notification for screen locked");
                                BuildUtils.WakeLock(context);

                            }

                                // Runs whether or not the screen was locked; when it was unlocked,
                                // i is still -1 and that is what gets saved for the meeting id.
                                saveAndHideSameVideoCallInviteNotification(context, meetingCallId, i);

                            break;
                        case "cancelInvite":
                            // Uses the meetingCallId parsed from this same message.
                            hideVideoCallInviteNotification(context,meetingCallId);
                            break;
                    }
                    break;
                case "videoCall":
                    // Video call pushes are acted on only while StateMachine reports the app as
                    // backgrounded; in the foreground the method returns at once.
                    if (!StateMachine.getInstance().isBackground()) {
                        return;
                    }

                    String body = json.optString("alert", "");
                    // Takes videoCallId, falling back to meetingCallId, then to an empty string.
                    String id = json.optString("videoCallId",
                            json.optString("meetingCallId", ""));
                    switch (jpushSecondType) {
                        case "invite":
                            // Skips an invite for the call already recorded as current. For
                            // example, with current "A", a push for "A" returns here, while one
                            // for "B" becomes current and is shown.
                            if (null != StateMachine.getInstance().getCurrentVideoCallSerialNumber()
                                    && StateMachine.getInstance().getCurrentVideoCallSerialNumber().equals(id)) {
                                ELog.d(TAG, "skip same invite getCurrentVideoCallSerialNumber=" + StateMachine.getInstance().getCurrentVideoCallSerialNumber());
                                return;
                            }
                            ELog.d(TAG, "new video call invite");
                            StateMachine.getInstance().setCurrentVideoCallSerialNumber(id);
                            int n = showVideoCallInviteNotification(context, "视频通话", body, id, host);
                            // n is -1 when the screen was unlocked, and that value is still saved
                            // for the id.
                            saveAndHideSameVideoCallInviteNotification(context, id, n);

                            break;
                        case "cancelInvite":
                            // Only cancels the saved notification; the current serial number in
                            // StateMachine is left unchanged.
                            hideVideoCallInviteNotification(context,id);
                            break;
                    }
                    break;
                case "notify":
                    // The body is the "alert" text, or an empty string if it is missing.
                    showNormalNotification(context, "通知", json.optString("alert", ""));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
