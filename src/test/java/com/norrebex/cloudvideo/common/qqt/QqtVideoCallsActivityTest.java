/*
 * Tests the video call screen from the caller's side: a friend dialled from the call tab who
 * answers and hangs up, a call to a bound set-top box, a callee already busy, and a callee who has
 * listed the caller. The other side is played through the rtc CSMInteractive calls, and the call's
 * end is checked from that side's notification poll in friendsCall. newUser and signInAs are
 * public static so other tests can reuse them. waitForScreen and hangUpWhenPlaying are reused the
 * same way. The After method logs out the ERTC command after each test.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.rtc.ERTCCommand;
import com.norrebex.rtc.csInteractive.cpns.CPNSInteractive;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;
import com.norrebex.util.view.EvmPlayerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Video calls between two users: the screen under test on one side, the other phone driven by the ERTC classes. */
public class QqtVideoCallsActivityTest extends AppTestCase {

    @After
    public void stopPolling() {
        // the ERTC notification thread would outlive the test
        if (ERTCCommand.getInstance() != null) {
            // getInstance may be null when no call screen was ever created in the test, so the
            // logout runs only when an instance exists.
            ERTCCommand.getInstance().mobile.common.logout();
        }
    }

    @Test
    public void userDialsFriendWhoAnswersThenHangsUp() throws Exception {
        String phoneA = newPhone();
        String phoneB = newPhone();
        newUser(phoneA);
        final String guidB = newUser(phoneB);
        // A is kept in AppConfig as the signed-in user, so the main screen and call screen act as
        // A.
        signInAs(phoneA);

        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        dial(main, phoneB);
        // Dialling starts the call screen through an intent; it is brought up here with that same
        // intent.
        final QqtVideoCallsActivity call = waitForScreen(QqtVideoCallsActivity.class);
        assertEquals(QqtVideoCallsActivity.ACTION_SEND_VIDEO_CALL, call.getIntent().getAction());
        waitForToast("发起通话成功");
        // The serial number comes from the server once the call has been started; the friend's
        // accept and join calls need it.
        String sn = call.getVideoCallSerialNumber();
        assertNotNull(sn);

        // the friend answers on his phone
        assertEquals(0, CSMInteractive.getInstance().acceptVideoCall(guidB, sn, true, null).getResult());
        assertEquals(0, CSMInteractive.getInstance().joinVideoCall(guidB, sn, true, null).getResult());
        hangUpWhenPlaying(call);
        GetNotificationResult.VideoCallStatus status = friendsCall(guidB);
        assertEquals(sn, status.getVideoCallSerialNumber());
        assertFalse(TextUtils.isEmpty(status.getEndTime()));
    }

    @Test
    public void userCallsHisSetTopBox() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        signInAs(phoneA);
        // Binding the box to A on the server lets the box side accept the call below.
        assertEquals(0, com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive.getInstance().bindAccount(guidA, phoneA, STB).getResult());
        // the contact page keeps the bound box
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setStbGUID(STB);

        Intent intent = new Intent(QqtVideoCallsActivity.ACTION_USER_CALL_STB);
        intent.putExtra("guestUserId", STB);
        // The call screen is built directly with the box action and GUID, without going through
        // the contact page.
        final QqtVideoCallsActivity call = Robolectric.buildActivity(QqtVideoCallsActivity.class, intent).setup().get();
        waitForToast("发起通话成功");
        String sn = call.getVideoCallSerialNumber();
        // the box answers
        assertEquals(0, CSMInteractive.getInstance().acceptVideoCall(STB, sn, false, STB).getResult());
        assertEquals(0, CSMInteractive.getInstance().joinVideoCall(STB, sn, false, STB).getResult());
        hangUpWhenPlaying(call);
        GetNotificationResult.VideoCallStatus status = friendsCall(STB);
        // Seen from the box, A is the host of the call, and the end time shows it was hung up.
        assertEquals(guidA, status.getHostId());
        assertFalse(TextUtils.isEmpty(status.getEndTime()));
    }

    @Test
    public void callToABusyFriendFails() throws Exception {
        String phoneA = newPhone();
        newUser(phoneA);
        String guidB = newUser(newPhone());
        String guidC = newUser(newPhone());
        signInAs(phoneA);
        // the friend is on another call
        assertEquals(0, CSMInteractive.getInstance().startVideoCall(guidC, guidB, "", null, true, null, null).getResult());

        Intent intent = new Intent(QqtVideoCallsActivity.ACTION_SEND_VIDEO_CALL);
        intent.putExtra("guestUserId", guidB);
        QqtVideoCallsActivity call = Robolectric.buildActivity(QqtVideoCallsActivity.class, intent).setup().get();
        waitForToast("发起通话失败");
        // A failed start leaves the screen without a serial number.
        assertEquals(null, call.getVideoCallSerialNumber());
        assertEquals(guidC, friendsCall(guidB).getHostId());
    }

    @Test
    public void callToAFriendWhoBlockedTheUserIsRefused() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        String phoneB = newPhone();
        String guidB = newUser(phoneB);
        signInAs(phoneA);
        // the friend has put the user on his list from his own phone
        assertEquals(0, com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive.getInstance().addWhiteBlackList(guidB, guidA, "0").getResult());

        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        dial(main, phoneB);
        waitForToast("呼叫失败");
        waitForCalls();
        // The failure toast is not enough on its own, so after pending calls the test also checks
        // that no activity was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static final String PASSWORD = "abc12345";
    /** A set-top box of the stand-in's start data. */
    public static final String STB = "stb0000000000000000000000000001";

    /** A user signed up from a phone of his own, as the registration screen does; gives the GUID. */
    public static String newUser(String phone) throws Exception {
        // Setting the private static instance field to null by reflection drops the
        // CPNSInteractive object kept there, before getInstance is called below.
        Field instance = com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        QueryIdentifyCodeResult code = com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive.getInstance().queryIdentifyCode(phone, "reg");
        assertEquals(0, code.getResult());
        // The display name is 用户 plus the phone from index 7; for an 11-digit phone such as
        // 13800001234 that gives 用户1234. The history test checks for this exact name.
        assertEquals(0, com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive.getInstance().registerUser("用户" + phone.substring(7),
                phone, PASSWORD, code.getUuid(), CloudServer.lastCode(phone), "").getResult());
        return CloudServer.userGuid(phone);
    }

    /** The user signed in on this phone, kept as the login screen keeps him; gives the GUID. */
    public static String signInAs(String phone) {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // The device token from AppConfig goes with the login, and the returned GUID is kept as
        // the login screen would keep it.
        String guid = com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive.getInstance().login(phone, PASSWORD, config.getDeviceToken()).getUserGUID();
        config.setUserLoginName(phone);
        config.setUserLoginPassword(PASSWORD);
        config.setUserGUID(guid);
        return guid;
    }

    /** Types the number on the dial pad of the call tab and presses the call key. */
    public static void dial(QqtMainActivity main, String number) {
        GridView keys = (GridView) main.findViewById(R.id.input_sms_keybord);
        // Each digit is pressed as the key whose label is that character, and then the call key.
        for (char c : number.toCharArray()) {
            pressKey(keys, String.valueOf(c));
        }
        pressKey(keys, "呼叫");
    }

    /** Waits for the app to start the activity (implicit intents resolved as the system would) and brings it up. */
    public static <T extends Activity> T waitForScreen(final Class<T> cls) throws Exception {
        // A one-slot array lets the anonymous Callable record the matching intent across polls.
        final Intent[] started = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Every queued start is consumed on each poll. A start of another activity is
                // dropped, and when several match, the last one wins.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
                    if (name == null) {
                        // An intent without a component is resolved through the package manager;
                        // if nothing resolves, the name stays null and never matches.
                        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                        name = info == null ? null : info.activityInfo.name;
                    }
                    if (cls.getName().equals(name)) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        // Robolectric does not create started activities itself, so the activity is built and set
        // up with the intent the app sent.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Waits for the other side's video on the call screen, then hangs up there and waits for the screen to close. */
    public static void hangUpWhenPlaying(final Activity call) throws Exception {
        // Playback on the preview view is taken as the sign that the other side's video has
        // arrived.
        final EvmPlayerView playView = (EvmPlayerView) call.findViewById(R.id.VideoCallsPreviewSurfaceViewID);
        waitUntil("the other side's video", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playView.isPlaying();
            }
        });
        // The hang-up control is found by its button text inside the player view, not by an id.
        findButton(playView, "挂断").performClick();
        waitUntil("the call screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.isFinishing();
            }
        });
    }

    /**
     * Depth-first search from view, returning the first Button whose text equals text exactly, or
     * null when there is none.
     */
    public static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A match found deep in an earlier child is returned before later siblings are
                // searched.
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The call as the other user's phone sees it in its notification poll. */
    public static GetNotificationResult.VideoCallStatus friendsCall(String guid) {
        // Uses the rtc CPNSInteractive, as the other phone would, and asserts both a zero result
        // and a call status before returning it.
        GetNotificationResult n = CPNSInteractive.getInstance().getNotification(guid, false, "mobile", "main", "");
        assertEquals(0, n.getResult());
        assertNotNull(n.getVideoCallStatus());
        return n.getVideoCallStatus();
    }
}
