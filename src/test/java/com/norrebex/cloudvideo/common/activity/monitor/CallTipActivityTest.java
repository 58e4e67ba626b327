/*
 * Builds CallTipActivity with the intent a push notification would deliver for a video call from A
 * to the signed-in user B. It checks that the title is made from the host extra. One test taps
 * accept and polls until the tip finishes, then expects A's call record to show the guest
 * accepted. The other taps reject, expects the tip to finish at once, and expects the record with
 * the same serial number to be rejected and ended. invite() fills the fields that the tests and
 * the @After step read, so every test must call it first.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.friendsCall;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The push-started call tip: the invite the push notification hands over is answered or refused. */
public class CallTipActivityTest extends AppTestCase {
    /**
     * guidA, sn and tip are filled by invite() and stay null until it runs.
     */
    private String guidA;
    private String sn;
    private ActivityController<CallTipActivity> tip;

    /** A calls the signed-in user B; gives the tip the push notification would start. */
    private CallTipActivity invite() throws Exception {
        guidA = newUser(newPhone());
        String phoneB = newPhone();
        String guidB = newUser(phoneB);
        signInAs(phoneB);
        // The serial number returned here goes into the intent, so the tip answers this exact
        // call.
        sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        Intent intent = new Intent(CallTipActivity.ACTION_SHOW_CALL_TIP);
        intent.putExtra(CallTipActivity.CALL_TYPE_KEY, CallTipActivity.CALL_TYPE_VIDEO_CALL);
        intent.putExtra(CallTipActivity.CALL_HOST_KEY, "好友");
        intent.putExtra(CallTipActivity.CALL_SERIAL_NUMBER_KEY, sn);
        intent.putExtra(CallTipActivity.START_ACTIVITY_FROM_BACKGROUND_KEY, false);
        tip = Robolectric.buildActivity(CallTipActivity.class, intent).setup();
        // The title is the host extra followed by the fixed invite text, so it shows the extras
        // were read.
        assertEquals("好友邀请你进行视频通话", ((TextView) tip.get().findViewById(R.id.callTitle)).getText().toString());
        return tip.get();
    }

    /** The finished tip is stopped and destroyed as the system does, which ends its time-out timer. */
    @After
    public void closeTip() {
        // Relies on invite() having set tip; if a test stopped before that, tip would still be
        // null here.
        tip.pause().stop().destroy();
    }

    @Test
    public void inviteIsAnswered() throws Exception {
        final CallTipActivity tip = invite();
        tip.findViewById(R.id.acceptButton).performClick();
        waitUntil("the tip to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.isFinishing();
            }
        });
        assertEquals("accept", friendsCall(guidA).getGuestStatus());
    }

    @Test
    public void inviteIsRefused() throws Exception {
        final CallTipActivity tip = invite();
        tip.findViewById(R.id.rejectButton).performClick();
        // Rejecting finishes the tip at once, while accepting has to be polled for in the other
        // test.
        assertTrue(tip.isFinishing());
        // Lets the pending calls finish before A's record is read.
        waitForCalls();
        GetNotificationResult.VideoCallStatus status = friendsCall(guidA);
        assertEquals(sn, status.getVideoCallSerialNumber());
        assertEquals("reject", status.getGuestStatus());
        assertFalse(TextUtils.isEmpty(status.getEndTime()));
    }
}
