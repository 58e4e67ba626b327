/*
 * Robolectric tests that drive the camera variant of the app from the home list of a bound box's
 * cameras into the live view, the multi-camera screen and the look-back screen, then check what
 * the user would see and what reaches the cloud server. Each test signs in a new user, usually
 * binds the shared box through owner(), and then either builds the home activity or builds a live
 * view straight from the camera list that cameras() returns. Work happens on other threads, so the
 * tests poll with waitUntil callables that often lay out or draw the screen on every pass. Touches
 * go through dispatchTouchEvent at a view's centre, and then the main looper is idled. State on
 * the CloudServer side is static, so a test that changes it puts it back in a finally block.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The camera list of the user's set-top box and the live view of a camera (the camera-monitoring variant). */
public class KanJiaBaoMainFragmentTest extends AppTestCase {

    /**
     * GUID of the box that owns the start data's cameras; owner() binds it and the scan tests put
     * it in their QR payload.
     */
    static final String BOX = "stb0000000000000000000000000001";

    /**
     * Runs before every test, so a test that denies a permission afterwards overrides this grant.
     */
    @Before
    public void cameraVariant() {
        // The app reads this static package name to pick its variant; setting it before any
        // activity is built makes every screen behave as the camera-monitoring build.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
        // RECORD_AUDIO serves talk-back and WRITE_EXTERNAL_STORAGE serves screenshots and
        // recordings, so no permission request interrupts those paths unless a test denies one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new user, signed in and bound to the box that holds the cameras of the start data. */
    static String owner() throws Exception {
        String me = ScanersActivityTest.signedIn();
        // Binds with an empty second argument, so the home list loads the box's cameras on its
        // first fetch without a scan.
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", BOX);
        return me;
    }

    /** The box's cameras as the main screen hands them to the camera screens. */
    static UMSGetIpcInfoResult cameras() {
        // Uses the same server call the home screen makes, so the tests get the cameras in the
        // home list's order.
        UMSGetIpcInfoResult ipcs = UMSInteractive.getInstance().getIpcInfo(BOX);
        for (UMSGetIpcInfoResult.Ipc ipc : ipcs.getIpc()) {
            // The server result does not carry the box GUID on each camera, so it is stamped here
            // as the main screen does before passing the array in the "cameraArr" extra.
            ipc.setSTBGUID(BOX);
        }
        return ipcs;
    }

    @Test
    public void cameraListOpensLiveView() throws Exception {
        owner();
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        // Blocks until both cameras show, so getChildAt(0) and getChildAt(1) below are real rows.
        RecyclerView list = cameraList(main);
        assertEquals("门口摄像头", ((TextView) list.getChildAt(0).findViewById(R.id.kanJiaBaoCameraNameTextViewId)).getText().toString());
        assertEquals("客厅摄像头", ((TextView) list.getChildAt(1).findViewById(R.id.kanJiaBaoCameraNameTextViewId)).getText().toString());

        // Row 0 is the first camera; the click only records the next activity on the shadow, and
        // waitForStarted takes it from there.
        list.getChildAt(0).performClick();
        LiveVideoEvmPlayerActivity live = waitForStarted(main, LiveVideoEvmPlayerActivity.class);
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        // isPlaying turns true only once the player thread has started, so a single check straight
        // after setup would race it.
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
    }

    @Test
    public void liveViewWithoutTheMicrophoneAsksForItAndPlays() throws Exception {
        // Denies the permission after the @Before grant, so the live view starts without
        // microphone access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        owner();
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        RecyclerView list = cameraList(main);
        list.getChildAt(0).performClick();
        LiveVideoEvmPlayerActivity live = waitForStarted(main, LiveVideoEvmPlayerActivity.class);
        // Only the microphone is asked for; the storage permission stays granted and must not
        // appear in the request.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(live).getLastRequestedPermission().requestedPermissions);
        // Playback must start even though the permission request is still pending.
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
    }

    @Test
    public void scanningABoxCodeBindsTheBoxAndListsItsCameras() throws Exception {
        ScanersActivityTest.signedIn();
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        // Opens the scanner from the home screen so the result comes back to the home activity.
        click(main, R.id.kanJiaBaoMainScanersViewID);
        // A payload of type account carrying the box GUID and a name binds the box to the
        // signed-in user, who had no box before.
        ScanersActivityTest.scanAndReturn(main, "{\"type\":\"account\",\"GUID\":\"" + BOX + "\",\"name\":\"客厅机顶盒\"}");
        // Passing this wait is the assertion: the home list reaches two rows only if the bind
        // worked and the list reloaded.
        cameraList(main);
    }

    @Test
    public void screenshotOfTheLivePictureIsKeptAndUploaded() throws Exception {
        owner();
        UMSGetIpcInfoResult ipcs = cameras();
        final LiveVideoEvmPlayerActivity live = liveView(ipcs, 0);
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays the live view out on each poll so the player has a size by the time it
                // starts.
                ScanersActivityTest.layOut(live);
                return player.isPlaying();
            }
        });
        // The control-bar item opens a panel whose button carries the same label; findText below
        // picks the visible Button, not the bar item.
        controlItem(live, R.string.LiveVideoEvmScreenShortText).performClick();
        ScanersActivityTest.layOut(live);
        // Fixes the player at 1080 by 608, about 16:9 (1080 × 9 / 16 = 607.5, rounded up), right
        // before the capture, so the capture reads a view of known size.
        player.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(608, View.MeasureSpec.EXACTLY));
        player.layout(0, 0, 1080, 608);
        findText(live.getWindow().getDecorView(), live.getString(R.string.LiveVideoEvmScreenShortText), Button.class).performClick();
        // The first toast reports the local capture, and the thumbnail view becomes visible with
        // it; the second toast only comes after the upload finishes.
        waitForToast("截图成功！");
        assertEquals(View.VISIBLE, live.findViewById(R.id.ivCaptureImageViewID).getVisibility());
        waitForToast("截图已上传云存储！");
    }

    @Test
    public void chosenCamerasPlaySideBySide() throws Exception {
        owner();
        UMSGetIpcInfoResult ipcs = cameras();
        LiveVideoEvmPlayerActivity live = liveView(ipcs, 0);
        // The eye item opens the multi-camera screen with the same camera array.
        controlItem(live, R.string.LiveVideoEvmEyeText).performClick();
        final MorePlayActivity more = waitForStarted(live, MorePlayActivity.class);
        final RecyclerView tiles = (RecyclerView) more.findViewById(R.id.morePlayCameraListRecyclerViewId);
        // Three rows: row 0 plus one row for each of the box's two cameras.
        waitUntil("the cameras to choose", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layOut(tiles).getChildCount() == 3;
            }
        });
        // Chooses both cameras first; the click on row 0 afterwards starts playback of the chosen
        // ones, so this order matters.
        tiles.getChildAt(1).performClick();
        tiles.getChildAt(2).performClick();
        tiles.getChildAt(0).performClick();
        // Waits until row 1 has turned from a choice tile into a player tile, which shows the
        // click on row 0 took effect.
        waitUntil("the two players", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layOut(tiles).getChildCount() == 3 && tiles.getChildAt(1).findViewById(R.id.morePlayEvmPlayerViewID) != null;
            }
        });
        // Row i shows camera i − 1 because row 0 holds no camera; for example row 1 must show
        // ipcs[0]'s name.
        for (int i = 1; i < 3; i++) {
            View tile = tiles.getChildAt(i);
            assertEquals(ipcs.getIpc()[i - 1].getDeviceName(), ((TextView) tile.findViewById(R.id.STBNameTextViewId)).getText().toString());
            // Each player view carries the tag "on" while it plays, and its frame clips to its
            // outline to get the tile's rounded shape.
            assertEquals("on", tile.findViewById(R.id.morePlayEvmPlayerViewID).getTag());
            assertTrue(tile.findViewById(R.id.morePlayContextViewId).getClipToOutline());
        }
    }

    @Test
    public void boxBoundByScanFillsTheHomeAndTheArmLabelTellsTheState() throws Exception {
        ScanersActivityTest.signedIn();
        // Sets the first camera's alarm flag to 0, so its arm label must start in the off state.
        CSMInteractive.getInstance().setAlarmDevice("IPC100000001", 0);
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        // Scans every live thread's stack for frames of the fragment or of its inner and anonymous
        // classes (the "$" names); once none is left, the first load has finished and the
        // empty-list check below cannot race it.
        waitUntil("the home's first load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        String name = frame.getClassName();
                        if (name.equals(KanJiaBaoMainFragment.class.getName()) || name.startsWith(KanJiaBaoMainFragment.class.getName() + "$")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.kanJiaBaoInfoRecyclerViewID);
        ScanersActivityTest.layOut(main);
        // The user has no box yet, so the first load leaves the list empty.
        assertEquals(0, list.getChildCount());

        // The scan runs in its own scanner activity, not one started from home, so the home list
        // must refresh without being asked.
        ScanersActivity scan = Robolectric.buildActivity(ScanersActivity.class).setup().get();
        // Calls the success callback directly with the same account payload the scan tests use,
        // skipping the camera decode.
        scan.onScanQRCodeSuccess("{\"type\":\"account\",\"GUID\":\"" + BOX + "\",\"name\":\"客厅机顶盒\"}");
        waitForToast("关联成功");
        waitUntil("the bound box's cameras on the home", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(main);
                // Lays the home out on each poll, since the reload adds rows without a frame being
                // drawn.
                return list.getChildCount() == 2;
            }
        });
        final TextView label = (TextView) list.getChildAt(0).findViewById(R.id.startModeKanJiaBaoItemTextViewID);
        // The label text for alarm flag 0, as set above.
        assertEquals("已关闭", label.getText().toString());
        // The start-mode item toggles arming; the label only changes after the server accepts the
        // change, so the test polls for it.
        list.getChildAt(0).findViewById(R.id.startModeKanJiaBaoItemViewID).performClick();
        waitUntil("the camera armed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已开启".equals(label.getText().toString());
            }
        });
    }

    @Test
    public void liveViewTalksAndEndsTheRecordingOnClose() throws Exception {
        owner();
        UMSGetIpcInfoResult ipcs = cameras();
        ActivityController<LiveVideoEvmPlayerActivity> screen = talkingLiveView(ipcs);
        LiveVideoEvmPlayerActivity live = screen.get();
        EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        // As with the screenshot, the bar item opens a panel whose visible Button with the same
        // text starts recording.
        controlItem(live, R.string.LiveVideoEvmRecordText).performClick();
        ScanersActivityTest.layOut(live);
        findText(live.getWindow().getDecorView(), live.getString(R.string.LiveVideoEvmRecordText), Button.class).performClick();
        // Recording shows up as the engine option "255:startRawRecord" that the activity passes to
        // the player.
        assertTrue(options(player).containsKey("255:startRawRecord"));
        // Pausing, stopping and destroying the screen must add the stop option, so a recording is
        // never left open when the screen closes.
        screen.pause().stop().destroy();
        assertTrue(options(player).containsKey("255:stopRawRecord"));
    }

    @Test
    public void liveViewLeavesNoSpeedTimerRunning() throws Exception {
        owner();
        // Snapshot of the threads that exist before the screen, so waitForTimersToEnd looks only
        // at threads created after it.
        Set<Thread> earlier = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        Bundle extras = new Bundle();
        extras.putParcelable("cameraArr", cameras());
        extras.putInt("position", 0);
        // Kept as a controller, not a plain activity, so the test can drive the lifecycle below.
        ActivityController<LiveVideoEvmPlayerActivity> screen = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoEvmPlayerActivity.class).putExtras(extras)).setup();
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) screen.get().findViewById(R.id.EvmPlayerViewID);
        Callable<Boolean> playing = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        };
        waitUntil("the live picture", playing);
        // the user goes to another app and comes back, which plays the camera again
        screen.pause().stop().restart().start().resume();
        waitUntil("the live picture again", playing);
        // After destroy every thread the screen started must end, including those from both plays.
        screen.pause().stop().destroy();
        waitForTimersToEnd(earlier);
    }

    @Test
    public void holdingTheMicrophoneShowsTheTalkingPicture() throws Exception {
        owner();
        LiveVideoEvmPlayerActivity live = talkingLiveView(cameras()).get();
        View talking = live.findViewById(R.id.ivTalkingImageViewId);
        // Before the microphone is held, neither the talking picture nor the recording view is on
        // screen.
        assertFalse(talking.isShown());
        assertFalse(live.findViewById(R.id.kanJiaBaoLiveRecordViewId).isShown());
        final View microphone = live.liveControlPagerAdapter.getKanJiaBaoMicroPhoneIBViewId();
        final View decor = live.getWindow().getDecorView();
        // One off-screen canvas is reused for every frame; drawing the decor moves the pager's
        // slide animation on.
        final Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil("the talk page slid in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                decor.draw(frame);
                int[] at = new int[2];
                microphone.getLocationInWindow(at);
                // The microphone must sit wholly inside the window horizontally; while the page
                // slides, its x is off screen and a touch at its centre would miss it.
                return at[0] >= 0 && at[0] + microphone.getWidth() <= decor.getWidth();
            }
        });
        // touch idles the looper after each event, so the picture's state can be checked right
        // after.
        touch(live, microphone, MotionEvent.ACTION_DOWN);
        assertTrue(talking.isShown());
        // Releasing the button must hide the picture again.
        touch(live, microphone, MotionEvent.ACTION_UP);
        assertFalse(talking.isShown());
    }

    /** The first camera's live view, playing, with the talk-back item chosen and its session started (spinner gone). */
    private static ActivityController<LiveVideoEvmPlayerActivity> talkingLiveView(UMSGetIpcInfoResult ipcs) throws Exception {
        // Same extras as liveView: the array under "cameraArr" and index 0 under "position".
        Bundle extras = new Bundle();
        extras.putParcelable("cameraArr", ipcs);
        extras.putInt("position", 0);
        ActivityController<LiveVideoEvmPlayerActivity> screen = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoEvmPlayerActivity.class).putExtras(extras)).setup();
        final LiveVideoEvmPlayerActivity live = screen.get();
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(live);
                return player.isPlaying();
            }
        });

        // The voice item starts talk-back; the session is ready only once all three conditions in
        // the wait hold together.
        controlItem(live, R.string.LiveVideoEvmVoiceText).performClick();
        waitUntil("the talk-back session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(live);
                // The end-talk button being shown, the talk socket being connected and the spinner
                // gone together mark a session that has actually started.
                return findText(live.getWindow().getDecorView(), "结束对讲", Button.class) != null
                        && live.kanJiaBaoMediaControllerView.getCameraTalk().isSocketConnected()
                        && live.liveControlPagerAdapter.getLivePortraitProgressBarViewId().getVisibility() == View.GONE;
            }
        });
        // Returns the controller so callers can also drive the screen's lifecycle.
        return screen;
    }

    @Test
    public void fullScreenControllerActs() throws Exception {
        owner();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 on the music stream makes the mute click below observable as a drop to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        RecyclerView list = cameraList(main);
        list.getChildAt(0).performClick();
        final Intent[] started = new Intent[1];
        waitUntil("start of the live view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the intent the home screen really sent, so the live view gets the same
                // extras a user's click would give it.
                started[0] = shadowOf(main).getNextStartedActivity();
                return started[0] != null && LiveVideoEvmPlayerActivity.class.getName().equals(started[0].getComponent().getClassName());
            }
        });
        // Built from that captured intent and not through waitForStarted, so the test keeps the
        // controller it needs for configurationChange.
        ActivityController<LiveVideoEvmPlayerActivity> screen = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class, started[0]).setup();
        final LiveVideoEvmPlayerActivity live = screen.get();
        // the orientation the manifest pins, as the system applies it at the start (Robolectric leaves it unset)
        live.setRequestedOrientation(live.getPackageManager().getActivityInfo(live.getComponentName(), 0).screenOrientation);
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        // The first tap shows the portrait controller so its full-screen button can be clicked.
        tap(live, player);
        click(live, R.id.fullscreenIBViewId);
        // Switches the resource qualifiers to landscape and then delivers the change, as a
        // rotation would; idling lets the new layout settle before the tap brings up the landscape
        // controller.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        tap(live, player);

        // The landscape sound button mutes the music stream.
        click(live, R.id.KanJiaBaoLandscapeIBSoundViewId);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(live, R.id.KanJiaBaoLandscapeMicrophoneViewId);
        // The landscape microphone button hides itself once the session is up, which the wait uses
        // as the sign that the speak panel is in place.
        waitUntil("the talk-back session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return live.kanJiaBaoMediaControllerView.getCameraTalk() != null
                        && live.kanJiaBaoMediaControllerView.getCameraTalk().isSocketConnected()
                        && live.findViewById(R.id.KanJiaBaoLandscapeMicrophoneViewId).getVisibility() == View.GONE;
            }
        });
        View speak = live.findViewById(R.id.LandscapeTalkBackSpeakViewId);
        touch(live, speak, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ivLandscapeTalkingImageViewId).getVisibility());
        touch(live, speak, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, live.findViewById(R.id.ivLandscapeTalkingImageViewId).getVisibility());
        // Closing talk-back drops the talk object to null and hides the bottom talk panel.
        click(live, R.id.talkBackCloseViewId);
        assertEquals(null, live.kanJiaBaoMediaControllerView.getCameraTalk());
        assertEquals(View.GONE, live.findViewById(R.id.ll_talk_back_down).getVisibility());

        // Tap again because the controller may have hidden itself during talk-back.
        tap(live, player);
        click(live, R.id.KanJiaBaoLandscapeMoreViewId);
        // The more button opens the drawer on the info panel; choosing HD then swaps the panels.
        drawerShows(live, R.id.KanJiaBaoLandscapeDrawerInfoViewId, R.id.KanJiaBaoLandscapeDrawerHDViewId);
        click(live, R.id.kanJiaBaoLandscapeLiveHdTextViewId);
        drawerShows(live, R.id.KanJiaBaoLandscapeDrawerHDViewId, R.id.KanJiaBaoLandscapeDrawerInfoViewId);

        click(live, R.id.KanJiaBaoLandscapeBackLookViewId);
        // The look-back button opens a dialog, and tv_finish confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        KanJiaBaoLookBackActivity back = waitForStarted(live, KanJiaBaoLookBackActivity.class);
        // The look-back screen opens on today's date in yyyy-MM-dd form, for example 2024-05-01
        // shape, and the live view closes itself.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), back.getIntent().getStringExtra("date"));
        assertTrue(live.isFinishing());
    }

    /**
     * The landscape drawer slides open on the panel shown, the other panel hidden; a tap beside it slides it shut and
     * a second one brings the controller back.
     */
    private static void drawerShows(final LiveVideoEvmPlayerActivity live, int shown, int hidden) throws Exception {
        // Frames are drawn until the drawer reports both open and visible, since the slide only
        // moves on while drawing.
        drawUntil(live, true);
        View panel = live.findViewById(shown);
        // isShown checks every ancestor, and hasRoom checks the panel against the decor, so a
        // panel cut off at the edge fails.
        assertTrue(panel.isShown() && hasRoom(panel, live.getWindow().getDecorView()));
        assertEquals(View.GONE, live.findViewById(hidden).getVisibility());
        View player = live.findViewById(R.id.EvmPlayerViewID);
        // The first tap lands on the player, beside the drawer, and shuts it; the second tap, once
        // it is shut, brings the controller back for the next click.
        tap(live, player);
        drawUntil(live, false);
        tap(live, player);
    }

    /** Draws the screen's frames, as the display does while the drawer slides, until it is open or shut. */
    private static void drawUntil(final LiveVideoEvmPlayerActivity live, final boolean open) throws Exception {
        final View decor = live.getWindow().getDecorView();
        final Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(open ? "the open drawer" : "the shut drawer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each draw moves the animation one frame; both isDrawerOpen and isDrawerVisible
                // must match, because a drawer can be visible while half open.
                decor.draw(frame);
                return live.kanJiaBaoLandscapeDrawerLayoutViewId.isDrawerOpen(Gravity.END) == open
                        && live.kanJiaBaoLandscapeDrawerLayoutViewId.isDrawerVisible(Gravity.END) == open;
            }
        });
    }

    /** A finger's tap in the middle of the view, as the screen delivers it. */
    private static void tap(Activity activity, View view) {
        // Down then up at the same point, each followed by a looper idle, so click handlers run
        // before this returns.
        touch(activity, view, MotionEvent.ACTION_DOWN);
        touch(activity, view, MotionEvent.ACTION_UP);
    }

    private static void touch(Activity activity, View view, int action) {
        // Window coordinates match what dispatchTouchEvent expects; for a view at x 100 and 200
        // wide, the touch lands at x 200.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last 0 is the meta state.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        // Handlers posted by the touch run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options the app handed to the player engine stand-in, as "category:name". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> options(EvmControllerPlayerViewB player) throws Exception {
        // Reads the private "options" map of the object the player holds, by reflection; keys look
        // like "255:startRawRecord". A missing field throws NoSuchFieldException and fails the
        // test.
        Field options = player.player.getClass().getDeclaredField("options");
        options.setAccessible(true);
        return (Map<String, Object>) options.get(player.player);
    }

    @Test
    public void chosenCamerasAreKeptAliveWhilePlaying() throws Exception {
        owner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePlayActivity.class).putExtra("cameraArr", cameras());
        final MorePlayActivity more = Robolectric.buildActivity(MorePlayActivity.class, intent).setup().get();
        final RecyclerView tiles = (RecyclerView) more.findViewById(R.id.morePlayCameraListRecyclerViewId);
        waitUntil("the cameras to choose", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layOut(tiles).getChildCount() == 3;
            }
        });
        tiles.getChildAt(1).performClick();
        tiles.getChildAt(2).performClick();
        // Counts taken after choosing but before starting playback, so only keep-alives sent
        // during play are counted.
        int[] before = {CloudServer.keepAlives("IPC100000001"), CloudServer.keepAlives("IPC100000002")};
        tiles.getChildAt(0).performClick();
        waitUntil("the two players", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layOut(tiles).getChildCount() == 3 && tiles.getChildAt(1).findViewById(R.id.morePlayEvmPlayerViewID) != null;
            }
        });
        // Moves the main looper's clock on two minutes, so keep-alives posted with a delay come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        final int[] start = before;
        // Forty keep-alives in 120 seconds is at least one every 3 seconds (120 / 40 = 3) for each
        // camera; the wait allows senders on other threads to catch up.
        waitUntil("two minutes of keep-alives for each camera", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServer.keepAlives("IPC100000001") - start[0] >= 40
                        && CloudServer.keepAlives("IPC100000002") - start[1] >= 40;
            }
        });
    }

    /** The camera list of the home screen, once it shows the box's two cameras. */
    private static RecyclerView cameraList(final KanJiaBaoMainActivity main) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.kanJiaBaoInfoRecyclerViewID);
        waitUntil("the box's cameras", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays out the activity on every poll, since rows only become children after a
                // layout pass.
                ScanersActivityTest.layOut(main);
                return list.getChildCount() == 2;
            }
        });
        return list;
    }

    /**
     * Builds the live view straight from the array, skipping the home screen, and lays it out
     * once; it does not wait for playback.
     */
    private static LiveVideoEvmPlayerActivity liveView(UMSGetIpcInfoResult ipcs, int position) {
        Bundle extras = new Bundle();
        extras.putParcelable("cameraArr", ipcs);
        extras.putInt("position", position);
        LiveVideoEvmPlayerActivity live = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoEvmPlayerActivity.class).putExtras(extras)).setup().get();
        ScanersActivityTest.layOut(live);
        return live;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Exact 1080 by 1920 specs give the list a phone-sized portrait area, so it binds all of
        // its rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The item of the live view's control bar that reads the word. */
    private static View controlItem(LiveVideoEvmPlayerActivity live, int word) {
        // Lays out first, so the control bar's rows exist before itemReading searches them.
        ScanersActivityTest.layOut(live);
        return itemReading((RecyclerView) live.findViewById(R.id.kanJiaBaoLiveControlRecyclerViewID), live.getString(word));
    }

    /**
     * Depth-first, in child order, and returns the first match; a match must be an instance of the
     * asked type, carry exactly the text, and be shown, so hidden copies of the same label are
     * skipped. Returns null when nothing matches.
     */
    private static <T extends TextView> T findText(View view, String text, Class<T> type) {
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findText(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offlineCameraIsReported() throws Exception {
        owner();
        // The cloud server's online state is static and shared, so the finally below restores it
        // even when an assertion fails, and later tests still see both cameras online.
        CloudServer.setCameraOnline("IPC100000002", false);
        try {
            Bundle extras = new Bundle();
            extras.putParcelable("cameraArr", cameras());
            // Position 1 opens the camera this test takes offline.
            extras.putInt("position", 1);
            LiveVideoEvmPlayerActivity live = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LiveVideoEvmPlayerActivity.class).putExtras(extras)).setup().get();
            // The offline toast must appear, and the player must not have started.
            waitForToast("摄像头不在线，请查看连接");
            assertFalse(((EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID)).isPlaying());
        } finally {
            CloudServer.setCameraOnline("IPC100000002", true);
        }
    }
}
