/*
 * Drives a signed-in user through calling a friend's television box. It checks the waiting state
 * while the box is off line, then the callable state once the box polls the notification service.
 * Finally it starts the call, checks the call screen, and hangs up. The test accounts are created
 * and signed in through helpers shared with the video-call tests.
 */
package com.norrebex.cloudvideo.common.activity.info;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.findButton;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity;
import com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivity;
import com.norrebex.rtc.csInteractive.cpns.CPNSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Calling a television: the screen waits for the box to come on line, then calls it. */
public class CallTVMainActivityTest extends AppTestCase {
    @Test
    public void waitsForTheBoxThenCallsIt() throws Exception {
        // The caller's account gets its own fresh number, so the box's account created next is a
        // different user.
        String phone = newPhone();
        newUser(phone);
        // the friend's device, not switched on yet
        String tv = newUser(newPhone());
        signInAs(phone);
        Intent intent = new Intent();
        // The screen learns which box to call only from this extra, which carries the user id that
        // newUser returned for the box's account.
        intent.putExtra("strCurrId", tv);
        final CallTVMainActivity screen = Robolectric.buildActivity(CallTVMainActivity.class, intent).setup().get();
        final TextView info = (TextView) screen.findViewById(R.id.call_tv_info);
        waitUntil("the box off line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "对方电视不在线，正在等待…".equals(info.getText().toString());
            }
        });
        // While the box is off line the call button must stay disabled, so the user cannot dial a
        // box that cannot answer.
        assertFalse(screen.findViewById(R.id.call_tv_call).isEnabled());

        // the device is switched on and polls its notifications
        assertEquals(0, CPNSInteractive.getInstance().getNotification(tv, false, "stb", "main", "").getResult());
        // A result of 0 from the poll above is what lets the screen see the box as on line. The
        // label then switches to the callable text.
        waitUntil("the box on line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "对方电视在线，可以呼叫".equals(info.getText().toString());
            }
        });
        click(screen, R.id.call_tv_call);
        // Pressing call hands over to the call screen, and this screen closes itself.
        assertTrue(screen.isFinishing());
        final VideoCalls2Activity call = waitForScreen(VideoCalls2Activity.class);
        // The call screen must be opened with the send-video-call action, not an incoming-call
        // one.
        assertEquals(QqtVideoCallsActivity.ACTION_SEND_VIDEO_CALL, call.getIntent().getAction());
        waitForToast("发起通话成功");

        // The hang-up button is found by its label inside the preview surface view rather than by
        // id.
        findButton(call.findViewById(R.id.VideoCallsPreviewSurfaceViewID), "挂断").performClick();
        waitUntil("the call screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.isFinishing();
            }
        });
    }
}
