/*
 * Checks the dial-by-number screen. A registered friend's number opens a call screen aimed at that
 * friend, and the caller's own number or an unregistered one is refused with a message while the
 * screen stays open.
 */
package com.norrebex.cloudvideo.common.activity.info;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Dialling a user by phone number. */
public class StartCallActivityTest extends AppTestCase {


    @Test
    public void dialledUserIsCalled() throws Exception {
        String phone = newPhone();
        newUser(phone);
        String friendPhone = newPhone();
        String friend = newUser(friendPhone);
        signInAs(phone);
        StartCallActivity screen = Robolectric.buildActivity(StartCallActivity.class).setup().get();
        type(screen, R.id.start_call_number, friendPhone);
        click(screen, R.id.start_call_call);
        VideoCalls2Activity call = waitForScreen(VideoCalls2Activity.class);
        // The number typed is turned into the friend's user id, which the call screen receives as
        // the guest user.
        assertEquals(friend, call.getIntent().getStringExtra("guestUserId"));
        assertTrue(screen.isFinishing());
        waitForToast("发起通话成功");
    }

    @Test
    public void ownOrUnknownNumberIsRefused() throws Exception {
        String phone = newPhone();
        newUser(phone);
        signInAs(phone);
        StartCallActivity screen = Robolectric.buildActivity(StartCallActivity.class).setup().get();
        // Dialling one's own number must be refused before any lookup of other users.
        type(screen, R.id.start_call_number, phone);
        click(screen, R.id.start_call_call);
        waitForToast("无法呼叫自己");
        // A freshly drawn number has no account behind it, so the lookup fails and the not-found
        // message is expected.
        type(screen, R.id.start_call_number, newPhone());
        click(screen, R.id.start_call_call);
        waitForToast("该用户不存在");
        // After both refusals the screen must still be open, ready for another number.
        assertFalse(screen.isFinishing());
    }
}
