/*
 * Runs the video meeting flow end to end under Robolectric against the local cloud server. Each
 * test uses several phone users in one fresh region. Helpers sign users up and in, start a meeting
 * through the new meeting screen and its name and password dialog, and read each user's status
 * from CSMInteractive's running-meeting list. Most tests poll that list to see server state
 * change. Invitations reach the invitee by a push message to JiGuangEventReceive, by the
 * GetNotificationService poll, or through the meeting list; a poll service a test starts is kept
 * in poller and destroyed after the test.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItem;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItemToken;
import com.norrebex.cloudvideo.receiver.JiGuangEventReceive;
import com.norrebex.cloudvideo.services.GetNotificationService;
import com.norrebex.rtc.ERTCCommand;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/**
 * Installs the SurfaceView shadow below for every test in this class, so each SurfaceView hands
 * out a holder with a real Surface.
 */
@Config(shadows = MeetingActivityTest.SurfaceViewWithSurface.class)
public class MeetingActivityTest extends AppTestCase {

    /** Robolectric's SurfaceView holder has no Surface; the meeting screen reads it once it is joined, as on a device. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * One holder per shadowed view. FakeSurfaceHolder supplies the rest of its behaviour, and
         * only getSurface is overridden.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            // Created once per holder, so every getSurface call on it returns the same Surface.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        /**
         * Makes SurfaceView.getHolder return this holder in place of Robolectric's.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Every account signs up and signs in with this password, and the SDK login uses it as well.
     */
    private static final String PASSWORD = "abc12345";
    /**
     * Null in tests that start no poll, because JUnit builds a new instance for each test;
     * stopPoll destroys it when set.
     */
    private ServiceController<GetNotificationService> poller;
    /**
     * A static counter shared by all tests and seeded from the clock, so separate runs start at
     * different regions; newRegion() advances it.
     */
    private static int regionSeq = (int) (System.nanoTime() % 100000);

    @Test
    public void hostStartsMeetingAndInviteeJoinsThroughThePushThenLeaves() throws Exception {
        String region = newRegion();
        String hostTel = signUp("主持人", region);
        String guestTel = signUp("来宾甲", region);
        signInAt(hostTel, region);

        // startMeeting returns the meeting's serial number from the server; the guest is ticked by
        // the name given at sign-up.
        String sn = startMeeting("村委会", "111111", "222222", "来宾甲");

        // the guest's phone: the push service hands the invite to the app's receiver
        signInAt(guestTel, region);
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        // The invite JSON carries the serial number from startMeeting as meetingCallId, which ties
        // the popup to this meeting.
        push.putExtra("cn.jpush.android.MESSAGE", "{\"majorType\":\"meetingCall\",\"minorType\":\"invite\",\"hostName\":\"主持人\","
                + "\"meetingCallId\":\"" + sn + "\",\"alert\":\"主持人\"}");
        // Called directly, as the system would deliver the broadcast; the receiver starts the
        // popup from outside any activity.
        new JiGuangEventReceive().onReceive(app, push);
        // Installed before the popup is built so that its ring tone can be prepared and started.
        anyMediaPlays();
        // The intent the receiver started must resolve through the manifest to MeetingEventPopup
        // before the popup is built from it.
        MeetingEventPopup popup = startResolved(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), MeetingEventPopup.class);
        assertEquals("主持人邀请你加入视频会议", ((TextView) popup.findViewById(R.id.textViewMsg)).getText().toString());
        // Idles the main looper so the ring starts; the player must then be in the STARTED state.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the invitation rings", popup.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(popup.mMediaPlayer).getState());

        // Accepting finishes the popup and starts MeetingActivity from it.
        click(popup, R.id.meeting_event_accept);
        assertTrue(popup.isFinishing());
        final MeetingActivity meeting = waitForStarted(popup, MeetingActivity.class);
        waitForStatus(guestTel, sn, "joined");
        waitUntil("the meeting playing (its progress dialog gone)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog here is the meeting's progress dialog, and its closing is
                // taken as the meeting playing.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // The touch shows the tool bar that holds the hang-up button.
        touch(meeting);
        click(meeting, R.id.meeting_hangup);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A guest's confirmation reads 退出会议, while the host's reads 结束会议, as the next test checks.
        assertEquals("退出会议", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the meeting screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return meeting.isFinishing();
            }
        });
        // A guest leaving keeps the meeting running on the server, with that guest's status now
        // "left".
        assertEquals("left", statusOf(guestTel, sn));
    }

    @Test
    public void hostEndsTheMeetingAndItMovesToTheHistory() throws Exception {
        String region = newRegion();
        String guestTel = signUp("来宾乙", region);
        String hostTel = signUp("村长", region);
        signInAt(hostTel, region);
        String sn = startMeeting("月度例会", "333333", "444444", "来宾乙");

        // Opened directly with mode 1 by the signed-in host; the status wait below confirms the
        // host joined.
        final MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class,
                new Intent().putExtra("mode", 1)).setup().get();
        waitForStatus(hostTel, sn, "joined");
        touch(meeting);
        // The touch shows the tool bar but not the recording-length picker.
        assertFalse(meeting.findViewById(R.id.MeetingOnAirTime5).isShown());
        click(meeting, R.id.meeting_hangup);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("结束会议", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the meeting screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return meeting.isFinishing();
            }
        });
        // Ending the meeting removes it from the running list, so the guest's status becomes null.
        assertEquals(null, statusOf(guestTel, sn));

        MeetingMainActivity main = Robolectric.buildActivity(MeetingMainActivity.class).setup().get();
        // A fresh main screen loads the history fragment. The ended meeting must be row 0, a map
        // holding its title and sn.
        final ListView history = (ListView) main.historyMeetingFragment.getView().findViewById(R.id.meetingHistoryList);
        waitUntil("the history list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getAdapter() != null && history.getAdapter().getCount() > 0;
            }
        });
        Map<?, ?> row = (Map<?, ?>) history.getAdapter().getItem(0);
        assertEquals("月度例会", row.get("title"));
        assertEquals(sn, row.get("sn"));
    }

    @Test
    public void meetingIsRefusedWhenBothPasswordsAreTheSame() throws Exception {
        String region = newRegion();
        signUp("来宾丙", region);
        String hostTel = signUp("书记", region);
        signInAt(hostTel, region);
        NewMeetingActivity screen = openNewMeeting();
        checkGuest(screen, "来宾丙");
        click(screen, R.id.ib_right);
        // The meeting dialog opens only after a guest is ticked and the right button is pressed.
        View dialog = dialogView();
        ((TextView) dialog.findViewById(R.id.editMeetingName)).setText("例会");
        ((TextView) dialog.findViewById(R.id.editMeetPassword1)).setText("555555");
        ((TextView) dialog.findViewById(R.id.editMeetPassword2)).setText("555555");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Equal passwords get a toast, the dialog stays open, and no meeting reaches the server.
        waitForToast("围观密码和交互密码不能一样");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(running(hostTel).isEmpty());
    }

    @Test
    public void invitationRejectedFromThePopupClosesIt() throws Exception {
        String region = newRegion();
        String hostTel = signUp("会长", region);
        String guestTel = signUp("来宾丁", region);
        signInAt(hostTel, region);
        String sn = startMeeting("议事会", "666666", "777777", "来宾丁");

        signInAt(guestTel, region);
        // Built directly with the show action and the extras the push path gives, with an empty
        // host.
        Intent intent = new Intent(MeetingEventPopup.ACTION_SHOW_MEETING_TIP)
                .putExtra("name", "会长").putExtra("sessionId", sn).putExtra("host", "");
        final MeetingEventPopup popup = Robolectric.buildActivity(MeetingEventPopup.class, intent).setup().get();
        click(popup, R.id.meeting_event_reject);
        waitUntil("the popup closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup.isFinishing();
            }
        });
        // Rejecting records "reject" as the guest's status.
        assertEquals("reject", statusOf(guestTel, sn));

        // the dismissed notification's hide intent closes a popup without ringing
        anyMediaPlays();
        // anyMediaPlays is installed first, so a null mMediaPlayer shows that no ringing was
        // attempted, rather than media failing to load.
        MeetingEventPopup hidden = Robolectric.buildActivity(MeetingEventPopup.class,
                new Intent(MeetingEventPopup.ACTION_HIDE_MEETING_TIP).putExtra("sessionId", sn)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden.isFinishing());
        assertEquals(null, hidden.mMediaPlayer);
    }

    @Test
    public void inviteeOnTheHomeScreenGetsTheInvitationFromThePoll() throws Exception {
        String region = newRegion();
        String hostTel = signUp("发起人", region);
        String guestTel = signUp("来宾戊", region);
        signInAt(hostTel, region);
        String sn = startMeeting("碰头会", "121212", "343434", "来宾戊");

        signInAt(guestTel, region);
        // The home screen is set up first; startPoll then expects the notification service among
        // the started services.
        Robolectric.buildActivity(QqtMainActivity.class).setup();
        poller = startPoll();
        // The poll starts CallTipActivity from outside any activity, and its intent carries the
        // meeting's sn as serialNumber.
        Intent tip = waitForAppStart(CallTipActivity.class);
        assertEquals(sn, tip.getStringExtra("serialNumber"));
        ActivityController<CallTipActivity> screen = Robolectric.buildActivity(CallTipActivity.class, tip).setup();
        assertEquals("发起人邀请你进行视频会议", ((TextView) screen.get().findViewById(R.id.callTitle)).getText().toString());
        screen.pause().stop().destroy(); // its time-out timer ends with it
    }

    @Test
    public void hostInvitesAnotherGuestIntoTheRunningMeeting() throws Exception {
        String region = newRegion();
        signUp("来宾己", region);
        String lateTel = signUp("来宾庚", region);
        String hostTel = signUp("组长", region);
        signInAt(hostTel, region);
        signInToTheSdk(hostTel);
        String sn = startMeeting("周会", "565656", "787878", "来宾己");
        // The late guest is not invited yet, so that guest has no status in the meeting.
        assertEquals(null, statusOf(lateTel, sn));

        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class,
                new Intent().putExtra("mode", 1)).setup().get();
        waitUntil("the meeting playing (its progress dialog gone)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Requires a ProgressDialog that has closed, so an earlier dialog of another kind
                // cannot end the wait.
                return dialog instanceof ProgressDialog && !dialog.isShowing();
            }
        });
        touch(meeting);
        click(meeting, R.id.meeting_invite);
        // Invite opens the same guest picker. Here its right button invites the ticked guest into
        // the running meeting: the toast 邀请了 appears and the guest's status becomes "calling".
        NewMeetingActivity picker = startResolved(shadowOf(meeting).getNextStartedActivity(), NewMeetingActivity.class);
        checkGuest(picker, "来宾庚");
        click(picker, R.id.ib_right);
        waitForToast("邀请了");
        assertEquals("calling", statusOf(lateTel, sn));
    }

    @Test
    public void hostInvitesFromTheMeetingCallScreen() throws Exception {
        String region = newRegion();
        signUp("来宾辛", region);
        String lateTel = signUp("来宾壬", region);
        String hostTel = signUp("社长", region);
        signInAt(hostTel, region);
        signInToTheSdk(hostTel);
        String sn = startMeeting("座谈会", "909090", "010101", "来宾辛");

        // Reaches the call screen through the host's poll rather than by building it directly.
        MeetingCallActivity call = meetingCallScreen(hostTel, sn);
        click(call, R.id.meeting_invite);
        NewMeetingActivity picker = startResolved(shadowOf(call).getNextStartedActivity(), NewMeetingActivity.class);
        checkGuest(picker, "来宾壬");
        click(picker, R.id.ib_right);
        waitForToast("邀请了");
        assertEquals("calling", statusOf(lateTel, sn));
    }

    /** Record shows the length picker in place of the tool bar; a length starts the server's recording, 关闭 goes back. */
    @Test
    public void hostRecordsFromTheMeetingCallScreen() throws Exception {
        String region = newRegion();
        signUp("来宾癸", region);
        String hostTel = signUp("馆长", region);
        signInAt(hostTel, region);
        signInToTheSdk(hostTel);
        String sn = startMeeting("录制会", "232323", "454545", "来宾癸");

        MeetingCallActivity call = meetingCallScreen(hostTel, sn);
        click(call, R.id.meetingOnAir);
        // meetingOnAir hides the tool bar (ll_interactive turns GONE) so that the length picker
        // shows in its place.
        assertEquals(View.GONE, call.findViewById(R.id.ll_interactive).getVisibility());
        click(call, R.id.MeetingOnAirTime5);
        // Picking a length starts the server's recording; waitForCalls lets that request finish
        // before the picker is closed.
        waitForCalls();
        click(call, R.id.MeetingOnAirTimeClose);
        assertFalse(call.findViewById(R.id.MeetingOnAirTime).isShown());
        // the server stops only a recording it holds
        click(call, R.id.meetingOnAir);
        // Pressing meetingOnAir a second time stops the recording, which the 停止录制 toast shows.
        waitForToast("停止录制");
    }

    /** The host's poll sees the meeting accepted and opens the meeting call screen, where a touch shows the tool bar. */
    private MeetingCallActivity meetingCallScreen(String hostTel, String sn) throws Exception {
        // RECORD_AUDIO and CAMERA are granted to the app before the poll leads to the call screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        StateMachine.getInstance().startNotificationMonitor(RuntimeEnvironment.getApplication());
        poller = startPoll();
        final MeetingCallActivity call = Robolectric.buildActivity(MeetingCallActivity.class,
                waitForAppStart(MeetingCallActivity.class)).setup().get();
        waitForStatus(hostTel, sn, "joined");
        waitUntil("the host's tool bar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Touch toggles the tool bar. When the invite button is still not visible after
                // one touch, a second touch restores the hidden state, so each retry starts from
                // the same state.
                touch(call); // shows the tool bar (a second touch hides it)
                View button = call.findViewById(R.id.meeting_invite);
                boolean shown = button != null && button.getVisibility() == View.VISIBLE;
                if (!shown) {
                    touch(call);
                }
                return shown;
            }
        });
        return call;
    }

    @After
    public void stopPoll() {
        if (poller != null) {
            // Destroys the poll service so it does not keep polling into the next test.
            poller.destroy();
        }
    }

    /** The row under the meeting list only counts the meetings: pressing it opens no meeting. */
    @Test
    public void pressingTheMeetingCountUnderTheListOpensNothing() throws Exception {
        String region = newRegion();
        signUp("来宾子", region);
        String hostTel = signUp("主任", region);
        signInAt(hostTel, region);
        startMeeting("晨会", "135135", "246246", "来宾子");

        MeetingMainActivity main = Robolectric.buildActivity(MeetingMainActivity.class).setup().get();
        final ListView list = (ListView) main.videoMeetingFragment.getView().findViewById(R.id.meeting_list);
        waitUntil("the meeting count under the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "当前有 1 场正在进行的会议") != null;
            }
        });
        // The latest dialog is remembered here: pressing the count row must open no new dialog and
        // must not finish the screen.
        Dialog before = ShadowDialog.getLatestDialog();
        View count = itemReading(list, "当前有 1 场正在进行的会议");
        // Position and id are taken from the row view, so the click follows the list's normal
        // item-click path.
        int position = list.getPositionForView(count);
        list.performItemClick(count, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void inviteeJoinsFromTheMeetingList() throws Exception {
        String region = newRegion();
        String hostTel = signUp("书记", region);
        String guestTel = signUp("来宾卯", region);
        signInAt(hostTel, region);
        String sn = startMeeting("例会", "151515", "262626", "来宾卯");

        signInAt(guestTel, region);
        MeetingMainActivity main = Robolectric.buildActivity(MeetingMainActivity.class).setup().get();
        final ListView list = (ListView) main.videoMeetingFragment.getView().findViewById(R.id.meeting_list);
        waitUntil("the meeting in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "例会") != null;
            }
        });
        View row = itemReading(list, "例会");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeetingActivity meeting = waitForStarted(main, MeetingActivity.class);
        assertEquals(CloudServer.userGuid(hostTel), meeting.getIntent().getStringExtra("meetingHost"));
        waitForStatus(guestTel, sn, "joined");
    }

    /** The host leaves the app for a while and comes back: the meeting goes on, its member list follows the server. */
    @Test
    public void meetingGoesOnWhenTheHostComesBackToTheApp() throws Exception {
        String region = newRegion();
        signUp("来宾丑", region);
        signUp("来宾寅", region);
        String hostTel = signUp("队长", region);
        signInAt(hostTel, region);
        signInToTheSdk(hostTel);
        startMeeting("夜会", "131313", "242424", "来宾丑");
        ActivityController<MeetingActivity> screen = Robolectric.buildActivity(MeetingActivity.class,
                new Intent().putExtra("mode", 1)).setup();
        waitUntil("the meeting playing (its progress dialog gone)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof ProgressDialog && !dialog.isShowing();
            }
        });
        screen.pause().stop(); // another app over the meeting
        // Restart and resume bring the screen back. The invite below checks that its tool bar and
        // member list still work.
        screen.restart().resume();

        final MeetingActivity meeting = screen.get();
        touch(meeting);
        click(meeting, R.id.meeting_invite);
        NewMeetingActivity picker = startResolved(shadowOf(meeting).getNextStartedActivity(), NewMeetingActivity.class);
        checkGuest(picker, "来宾寅");
        click(picker, R.id.ib_right);
        waitForToast("邀请了");
        waitUntil("the invited guest in the member list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The member list lv_speech must come to show the invited guest by name.
                return findText(meeting.findViewById(R.id.lv_speech), "来宾寅") != null;
            }
        });
    }

    @Test
    public void userWithoutAnAreaMayNotStartMeetings() throws Exception {
        String tel = signUp("村民", newRegion());
        // Signed up in a region but signed in with an empty area id. The right button then only
        // shows the 无管理员权限 toast and starts no activity.
        signInAt(tel, "");
        MeetingMainActivity main = Robolectric.buildActivity(MeetingMainActivity.class).setup().get();
        click(main, R.id.ib_right);
        waitForToast("无管理员权限");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    // ---- the host's side: the new meeting screen ----

    /** Opens the guest picker from the meeting list screen's right button, as the host does. */
    private NewMeetingActivity openNewMeeting() throws Exception {
        MeetingMainActivity main = Robolectric.buildActivity(MeetingMainActivity.class).setup().get();
        click(main, R.id.ib_right);
        Intent next = shadowOf(main).getNextStartedActivity();
        return startResolved(next, NewMeetingActivity.class);
    }

    /**
     * Ticks the guest, fills the name and both passwords, submits, and waits until the host's
     * running list on the server is non-empty. Entry 0 must carry the title, and its sn is
     * returned. This relies on the host having no other running meeting, which a freshly signed-up
     * account gives.
     */
    private String startMeeting(String title, String interact, String watch, String guestName) throws Exception {
        NewMeetingActivity screen = openNewMeeting();
        checkGuest(screen, guestName);
        click(screen, R.id.ib_right);
        View dialog = dialogView();
        ((TextView) dialog.findViewById(R.id.editMeetingName)).setText(title);
        ((TextView) dialog.findViewById(R.id.editMeetPassword1)).setText(interact);
        ((TextView) dialog.findViewById(R.id.editMeetPassword2)).setText(watch);
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast("正在组会...");
        // The host's phone is read from AppConfig, where signInAt wrote it.
        final String host = AppConfig.getInstance(RuntimeEnvironment.getApplication()).getUserTel();
        waitUntil("the meeting on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !running(host).isEmpty();
            }
        });
        MeetingMyMeetingItem item = running(host).get(0);
        assertEquals(title, item.meetingTitle);
        return item.meetingSn;
    }

    /** Ticks the guest's row as the user does (the row the list shows for that position). */
    private static void checkGuest(NewMeetingActivity screen, final String name) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.lv_info);
        // A one-element array, so the anonymous Callable can report the matching position.
        final int[] position = {-1};
        waitUntil("guest " + name + " in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    // Builds each row afresh with no convert view. Clicking its check box must
                    // update the list's checked state, which the assertion after the wait checks.
                    View row = list.getAdapter().getView(i, null, list);
                    if (name.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                        position[0] = i;
                        ((CheckBox) row.findViewById(R.id.checkedView)).performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(list.isItemChecked(position[0]));
    }

    private static View dialogView() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The root view of the latest dialog, found through the meeting name field it must
        // contain.
        return dialog.findViewById(R.id.editMeetingName).getRootView();
    }

    // ---- the invitee's and the meeting's side ----

    /** The meeting builds' start screen signs the user in to the ERTC SDK as well. */
    private static void signInToTheSdk(String tel) {
        // login must return result 0; the device token comes from AppConfig.
        assertEquals(0, ERTCCommand.getInstance().mobile.common.login(tel, PASSWORD,
                AppConfig.getInstance(RuntimeEnvironment.getApplication()).getDeviceToken()).getResult());
    }

    /** The notification poll the app started (StateMachine.startNotificationMonitor), run as the system would. */
    private static ServiceController<GetNotificationService> startPoll() {
        Intent started;
        // Drains started services until the notification service's intent turns up, dropping the
        // others. That service is created and sent one start command, and its controller is
        // returned so it can be destroyed later.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (GetNotificationService.class.getName().equals(started.getComponent().getClassName())) {
                return Robolectric.buildService(GetNotificationService.class, started).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the poll was not started");
    }

    /** Waits for the app (a receiver, outside any activity) to start this activity. */
    private static Intent waitForAppStart(final Class<? extends Activity> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Each check drains every started activity intent and keeps the last one whose
                // component is cls; the others are dropped.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Every sound the app opens can be played (Robolectric's player knows no media by itself). */
    private static void anyMediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source gets the same media info, so any sound the app opens can
                // prepare and play.
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
    }

    /**
     * The intent must resolve through the package manager to exactly cls, so a wrong action or
     * component fails here; only then is cls built and set up with it.
     */
    private static <T extends Activity> T startResolved(Intent intent, Class<T> cls) {
        assertNotNull(intent);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity answers " + intent.getAction(), info);
        assertEquals(cls.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void touch(Activity activity) {
        // Sends a single ACTION_DOWN at (10, 10) straight to the activity's onTouchEvent, with no
        // ACTION_UP, then idles the main looper.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForStatus(final String tel, final String sn, final String status) throws Exception {
        waitUntil(tel + " " + status + " in meeting " + sn, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rereads the server's running list on every check, until it holds the expected
                // status.
                return status.equals(statusOf(tel, sn));
            }
        });
    }

    /** The user's own state in a running meeting, as the meeting list shows it; null once it ended. */
    private static String statusOf(String tel, String sn) {
        // Matches by sn; a meeting that has ended is absent from the list, so the loop falls
        // through to null.
        for (MeetingMyMeetingItem item : running(tel)) {
            if (sn.equals(item.meetingSn)) {
                return item.myStatus;
            }
        }
        return null;
    }

    private static List<MeetingMyMeetingItem> running(String tel) {
        // Queries CSMInteractive with the GUID that CloudServer.userGuid derives from the phone,
        // and returns the token's list.
        MeetingMyMeetingItemToken token = (MeetingMyMeetingItemToken) CSMInteractive.getInstance()
                .getAllRunningMeeting(CloudServer.userGuid(tel), 1, 30);
        return token.getList();
    }

    // ---- accounts: each phone signs up and signs in as the login screens do ----

    private static String newRegion() {
        // Pre-increments the counter and pads it to five digits after a 9. For example, a counter
        // of 41 becomes 42, formats as "00042" and gives region "900042"; at 99999 the modulo
        // wraps the next value to 00000.
        return "9" + String.format("%05d", ++regionSeq % 100000);
    }

    private static String signUp(String name, String region) throws Exception {
        // Creates an account on a fresh phone: a "reg" identify code, then registration with the
        // code CloudServer recorded for that phone.
        String tel = newPhone();
        // Clearing the CPNSInteractive singleton by reflection makes getInstance build a new
        // client.
        Field instance = CPNSInteractive.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // another phone, its own client
        QueryIdentifyCodeResult code = CPNSInteractive.getInstance().queryIdentifyCode(tel, "reg");
        assertEquals(0, code.getResult());
        assertEquals(0, CPNSInteractive.getInstance().registerUser(name, tel, PASSWORD, code.getUuid(),
                CloudServer.lastCode(tel), region).getResult());
        return tel;
    }

    private static void signInAt(String tel, String region) {
        // Signs in, then writes the phone, area and AUMS user into AppConfig as the login screens
        // do. The meeting screens read the area from here, so an empty area blocks starting
        // meetings.
        signIn(tel, PASSWORD);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserTel(tel);
        config.setAreaId(region);
        config.setAumsUser("{\"user\":\"" + tel + "\"}");
    }
}
