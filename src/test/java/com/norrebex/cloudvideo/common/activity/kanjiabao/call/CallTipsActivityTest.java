/*
 * Drives an incoming video call in the xingcun variant. Two fresh users are made, B is signed in,
 * the activity manager is told the main screen is on top, and B's ERTC session is logged in as the
 * start screen would do it. A then calls B through the call service. The test waits for
 * CallTipsActivity and checks that it carries the call's serial number, accepts, and waits for
 * VideoCalls2Activity started with the accept action. A joins, the call is hung up once playing,
 * and A's call record must have an end time.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.call;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.friendsCall;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.hangUpWhenPlaying;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The call tip and call screen of the other variants, where the app keeps one ERTC session from its start. */
public class CallTipsActivityTest extends AppTestCase {


    @Test
    public void incomingCallIsAnsweredAndHungUp() throws Exception {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.xingcun";
        String guidA = newUser(newPhone());
        String phoneB = newPhone();
        String guidB = newUser(phoneB);
        signInAs(phoneB);
        // The faked running-task list reports QqtMainActivity as the top activity to anything that
        // asks the activity manager for its tasks.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), QqtMainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // the start screen logs the ERTC session in
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, ERTCCommand.getInstance().mobile.common.login(config.getUserLoginName(),
                config.getUserLoginPassword(), config.getDeviceToken()).getResult());

        // The serial number returned for A's call is the one the tip must carry and the one A
        // later joins with.
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        CallTipsActivity tip = waitForScreen(CallTipsActivity.class);
        assertEquals(sn, tip.getIntent().getStringExtra("videoCallSerialNumber"));
        tip.findViewById(R.id.acceptButtonViewID).performClick();
        final VideoCalls2Activity call = waitForScreen(VideoCalls2Activity.class);
        assertEquals(QqtVideoCallsActivity.ACTION_ACCEPT_VIDEO_CALL, call.getIntent().getAction());
        // A joins only after B accepted, so both sides are in the call before the hang-up.
        assertEquals(0, CSMInteractive.getInstance().joinVideoCall(guidA, sn, true, null).getResult());
        hangUpWhenPlaying(call);
        // A non-empty end time on A's record shows that the hang-up reached the call service.
        assertFalse(TextUtils.isEmpty(friendsCall(guidA).getEndTime()));
    }
}
