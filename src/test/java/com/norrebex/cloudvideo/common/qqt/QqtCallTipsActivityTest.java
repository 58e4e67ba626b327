/*
 * Covers the incoming-call path. The @Before step signs in user B, reports the main screen as the
 * front task, starts QqtMainActivity, and waits until its ERTC session is ONLINE, so polling for
 * calls is running. Each test then starts a video call on the server through CSMInteractive, from
 * user A or from a box id. tipController takes the call tip's intent out of the started-activity
 * queue, builds that activity itself and waits for its background work to settle. Answers,
 * rejections and hang-ups are then read back from the caller's side through friendsCall.
 */
package com.norrebex.cloudvideo.common.qqt;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.friendsCall;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.hangUpWhenPlaying;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.waitForScreen;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.STB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Incoming video calls: the notification poll brings up the call tip, which answers or rejects. */
public class QqtCallTipsActivityTest extends AppTestCase {
    private String guidA;
    private String guidB;
    private String phoneB;

    @Before
    public void userOnMainScreen() throws Exception {
        String phoneA = newPhone();
        phoneB = newPhone();
        guidA = newUser(phoneA);
        guidB = newUser(phoneB);
        // B is the callee: every call below is placed to guidB.
        signInAs(phoneB);
        // the app is in front on the main screen it opens after sign-in, which logs its ERTC session in to poll for calls
        inFront(QqtMainActivity.class);
        // Only the started activity matters here, through the ERTC login its setup triggers, so
        // the controller is not kept.
        Robolectric.buildActivity(QqtMainActivity.class).setup();
        waitUntil("the ERTC session of the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ERTCCommand.getInstance().mobile.common.getUserGlobalStatus() == ERTCCommand.UserGlobalStatus.ONLINE;
            }
        });
    }

    @Test
    public void friendCallsUserWhoAnswersThenHangsUp() throws Exception {
        // The serial number returned by the server is what the tip must carry as its
        // videoCallSerialNumber extra.
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        QqtCallTipsActivity tip = waitForTip();
        assertEquals(QqtCallTipsActivity.ACTION_SHOW_CALL_TIP, tip.getIntent().getAction());
        assertEquals(sn, tip.getIntent().getStringExtra("videoCallSerialNumber"));
        // The title only has to be non-empty; its exact wording is not checked.
        assertTrue(((TextView) tip.findViewById(R.id.callTitleViewID)).getText().length() > 0);

        tip.findViewById(R.id.acceptButtonViewID).performClick();
        final QqtVideoCallsActivity call = waitForScreen(QqtVideoCallsActivity.class);
        assertEquals(QqtVideoCallsActivity.ACTION_ACCEPT_VIDEO_CALL, call.getIntent().getAction());
        // The tip must finish once it hands the call to the call screen.
        assertTrue(tip.isFinishing());
        // the caller's phone joins as its poll sees the answer
        assertEquals(0, CSMInteractive.getInstance().joinVideoCall(guidA, sn, true, null).getResult());
        // After the hang-up, the server's record of the call should show the guest as left and
        // carry an end time.
        hangUpWhenPlaying(call);
        GetNotificationResult.VideoCallStatus status = friendsCall(guidA);
        assertEquals("left", status.getGuestStatus());
        assertFalse(TextUtils.isEmpty(status.getEndTime()));
    }

    @Test
    public void answeredCallKeepsNoTimerToRejectItLater() throws Exception {
        // This snapshot of the threads that already exist lets waitForTimersToEnd ignore them and
        // wait only for threads started from here on.
        Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        ActivityController<QqtCallTipsActivity> tip = tipController();

        // The helper click is used instead of performClick on a looked-up view.
        click(tip.get(), R.id.acceptButtonViewID);
        final QqtVideoCallsActivity call = waitForScreen(QqtVideoCallsActivity.class);
        assertTrue(tip.get().isFinishing());
        // the system ends the finished tip; the timer that rejects an unanswered call after 60 s must end with it
        tip.pause().stop().destroy();
        waitForTimersToEnd(earlier);
        // A join that succeeds after the timers have ended shows that no late rejection ended the
        // call.
        assertEquals(0, CSMInteractive.getInstance().joinVideoCall(guidA, sn, true, null).getResult());
        hangUpWhenPlaying(call);
    }

    @Test
    public void callRingsWhenTheSystemReportsNoRunningTask() throws Exception {
        // the app is in the background: the system reports no task of it
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // The empty task list replaces the one set in @Before, so the poll finds no running task
        // of the app when the call arrives.
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        QqtCallTipsActivity tip = waitForTip();
        assertEquals(QqtCallTipsActivity.ACTION_SHOW_CALL_TIP, tip.getIntent().getAction());
        assertEquals(sn, tip.getIntent().getStringExtra("videoCallSerialNumber"));
    }

    @Test
    public void userRejectsTheCall() throws Exception {
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        final QqtCallTipsActivity tip = waitForTip();

        tip.findViewById(R.id.rejectButtonViewID).performClick();
        // The rejection reaches the server in the background, so the test polls for the tip
        // finishing instead of asserting at once.
        waitUntil("the call tip to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.isFinishing();
            }
        });
        GetNotificationResult.VideoCallStatus status = friendsCall(guidA);
        assertEquals(sn, status.getVideoCallSerialNumber());
        // The caller's view of the call must show the guest as "reject", together with an end
        // time.
        assertEquals("reject", status.getGuestStatus());
        assertFalse(TextUtils.isEmpty(status.getEndTime()));
    }

    @Test
    public void setTopBoxCallsItsUserWhoAnswers() throws Exception {
        // the phone is bound to the box and its ERTC session stands for the box, as the contact page leaves it
        assertEquals(0, UMSInteractive.getInstance().bindAccount(guidB, phoneB, STB).getResult());
        // From here the app holds the box id as its set-top box, alongside the signed-in phone
        // user.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setStbGUID(STB);
        ERTCCommand.getInstance().mobile.common.setWasuBean(guidB, STB, QqtVideoCallsActivityTest.PASSWORD, phoneB);
        // The session is logged out and then logged in again for the box, so the poll now sees
        // calls addressed to the box.
        ERTCCommand.getInstance().mobile.common.logout();
        assertEquals(0, ERTCCommand.getInstance().mobile.common.loginForStbByUserId(STB).getResult());

        // The box id places this call itself, with the flag false and the box id in the argument
        // where the other tests pass null.
        String sn = CSMInteractive.getInstance().startVideoCall(STB, guidB, "", null, false, STB, null).getVideoCallSerialNumber();
        QqtCallTipsActivity tip = waitForTip();
        // A box call is shown with ACTION_STB_CALL_TIP, not ACTION_SHOW_CALL_TIP, and the call
        // screen keeps that action.
        assertEquals(QqtCallTipsActivity.ACTION_STB_CALL_TIP, tip.getIntent().getAction());
        tip.findViewById(R.id.acceptButtonViewID).performClick();
        final QqtVideoCallsActivity call = waitForScreen(QqtVideoCallsActivity.class);
        assertEquals(QqtVideoCallsActivity.ACTION_STB_CALL_TIP, call.getIntent().getAction());
        assertEquals(0, CSMInteractive.getInstance().joinVideoCall(STB, sn, false, STB).getResult());
        hangUpWhenPlaying(call);
        assertFalse(TextUtils.isEmpty(friendsCall(STB).getEndTime()));
    }

    @Test
    public void swipingAwayTheCallNotificationOnALockedScreenStopsTheRingingTip() throws Exception {
        // With restricted input mode on, the keyguard reports the screen as locked during the
        // poll.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null);
        // tipController empties the started-activity queue up to the tip, so the next started
        // intent read below comes from the notification's delete intent.
        ActivityController<QqtCallTipsActivity> tip = tipController();
        // the poll posts the notification after it starts the tip
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil("the call notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !notifications.getAllNotifications().isEmpty();
            }
        });
        List<Notification> shown = notifications.getAllNotifications();
        // Exactly one notification is expected: a second one for the same call would fail here.
        assertEquals(1, shown.size());

        // deleteIntent is the PendingIntent fired when the user swipes the notification away. The
        // test expects it to start an activity, which it reads back from the queue.
        shown.get(0).deleteIntent.send();
        // the system hands the intent to the ringing screen (paused, then resumed) when it names it and asks for a
        // single top, else starts a new screen
        Intent hide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(hide, 0).activityInfo;
        // Example: if the intent names QqtCallTipsActivity and has FLAG_ACTIVITY_SINGLE_TOP set,
        // the running tip receives it through onNewIntent. Any other target is built as a new
        // activity.
        if (target.name.equals(QqtCallTipsActivity.class.getName()) && (hide.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            tip.pause().newIntent(hide).resume();
        } else {
            Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), hide).setup();
        }
        // This runs the work the intent posted to the main looper before the tip is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.get().isFinishing());
    }

    /**
     * Replaces the whole task list with one task whose top activity is the given screen, so each
     * call overrides the one before it.
     */
    private static void inFront(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The call tip the poll brings up, once it has looked the caller up and logged the ERTC session in again. */
    private static QqtCallTipsActivity waitForTip() throws Exception {
        return tipController().get();
    }

    /**
     * Polls until an intent that resolves to QqtCallTipsActivity has been started, marks the tip
     * as the front task, and builds and sets up the activity from that intent. It then waits until
     * no thread of a QqtCallTipsActivity inner class and no thread running AsyncInvokeAdapter code
     * is alive, the main looper is idle, and the ERTC session is ONLINE.
     */
    private static ActivityController<QqtCallTipsActivity> tipController() throws Exception {
        // A one-element array holds the found intent, because the anonymous Callable can only
        // capture final locals.
        final Intent[] started = new Intent[1];
        waitUntil("start of the call tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Each poll drains the whole queue: intents for other activities are dropped, and
                // if the tip appears more than once, the last one wins.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (QqtCallTipsActivity.class.getName().equals(RuntimeEnvironment.getApplication().getPackageManager()
                            .resolveActivity(intent, 0).activityInfo.name)) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        // the system brings the tip in front, where a later poll of the same call finds it
        inFront(QqtCallTipsActivity.class);
        ActivityController<QqtCallTipsActivity> tip = Robolectric.buildActivity(QqtCallTipsActivity.class, started[0]).setup();
        waitUntil("the call tip's set-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    // This matches threads whose class is nested in the tip, such as
                    // QqtCallTipsActivity$1, which are still busy with its setup.
                    if (t.getClass().getName().startsWith(QqtCallTipsActivity.class.getName() + "$")) {
                        return false;
                    }
                    for (StackTraceElement frame : t.getStackTrace()) {
                        // Server calls run through AsyncInvokeAdapter on other threads; while any
                        // stack frame shows one of them, the tip's lookups are still pending.
                        if (frame.getClassName().startsWith("com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter")) {
                            return false;
                        }
                    }
                }
                return shadowOf(Looper.getMainLooper()).isIdle()
                        && ERTCCommand.getInstance().mobile.common.getUserGlobalStatus() == ERTCCommand.UserGlobalStatus.ONLINE;
            }
        });
        return tip;
    }
}
