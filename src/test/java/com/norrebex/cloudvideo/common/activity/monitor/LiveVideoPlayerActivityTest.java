/*
 * Tests LiveVideoPlayerActivity under Robolectric against CloudServer. The camera tests go through
 * open(): it signs a user in, binds that user to BOX and builds the screen with a serial number, a
 * device guid, the box and a control flag. The recording test builds its own intent with only an
 * address. Each test then checks one outcome: the player view playing and the Ptz view shown or
 * gone, the offline toast, or the keep-alive count unchanged when the screen is destroyed early.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The live picture of a camera from the monitor lists: started by serial number through CSM, or from a ready address. */
public class LiveVideoPlayerActivityTest extends AppTestCase {

    /**
     * Box id sent as the stbid extra and also passed to bindAccount in open(), so the intent and
     * the signed-in account name the same box.
     */
    private static final String BOX = "stb0000000000000000000000000001";

    @Before
    public void cameraVariant() {
        // This is a static field, so it is set before every test rather than once, and no test
        // depends on what an earlier one left there.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void cameraOfTheListPlaysLiveWithPtz() throws Exception {
        // setup() takes the activity through create, start and resume before the player view is
        // looked up.
        LiveVideoPlayerActivity live = open("IPC100000001", "ipc0000000000000000000000000001").setup().get();
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.livePlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        // The camera intent carries controlPower true and expects this view visible, while the
        // recording test expects GONE.
        assertEquals(View.VISIBLE, live.findViewById(R.id.livePlayerPtzViewID).getVisibility());
    }

    @Test
    public void offlineCameraIsReported() throws Exception {
        // The finally block restores the flag, so a failed assertion cannot leave this serial
        // offline for later tests.
        CloudServer.setCameraOnline("IPC100000002", false);
        try {
            LiveVideoPlayerActivity live = open("IPC100000002", "ipc0000000000000000000000000002").setup().get();
            waitForToast("摄像头不在线");
            assertFalse(((EvmControllerPlayerViewB) live.findViewById(R.id.livePlayerViewID)).isPlaying());
        } finally {
            CloudServer.setCameraOnline("IPC100000002", true);
        }
    }

    @Test
    public void closedBeforeThePictureCameKeepsNoSessionAlive() throws Exception {
        // Baseline taken before the screen opens. The final assertion compares against it, so
        // keep-alives left by earlier tests do not affect the result.
        int kept = CloudServer.keepAlives("IPC100000001");
        // the screen closes at once, before the main thread handles the start reply
        ActivityController<LiveVideoPlayerActivity> screen = open("IPC100000001", "ipc0000000000000000000000000001").create();
        EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) screen.get().findViewById(R.id.livePlayerViewID);
        screen.destroy();
        waitForCalls(); // the start reply comes after the close
        // Runs the main-thread tasks that fall due within 30 seconds of paused-looper time. Any
        // keep-alive posted by the late reply would therefore be sent before the second
        // waitForCalls and the count are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitForCalls();
        assertFalse(player.isPlaying());
        assertEquals(kept, CloudServer.keepAlives("IPC100000001"));
    }

    @Test
    public void readyAddressOfARecordingPlays() throws Exception {
        // The empty deviceID and an http address as playUrl mean no serial number, box or control
        // flag reaches the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoPlayerActivity.class)
                .putExtra("deviceID", "")
                .putExtra("playUrl", "http://127.0.0.1:18080/media/record/vss/meeting1.mp4");
        LiveVideoPlayerActivity live = Robolectric.buildActivity(LiveVideoPlayerActivity.class, intent).setup().get();
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.livePlayerViewID);
        waitUntil("the recording playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        assertEquals(View.GONE, live.findViewById(R.id.livePlayerPtzViewID).getVisibility());
    }

    /** The player as the family-monitor list starts it for a camera of the signed-in user's box. */
    private static ActivityController<LiveVideoPlayerActivity> open(String serial, String deviceGuid) throws Exception {
        String me = ScanersActivityTest.signedIn();
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", BOX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoPlayerActivity.class)
                .putExtra("playUrl", serial)
                .putExtra("deviceID", deviceGuid)
                .putExtra("stbid", BOX)
                .putExtra("controlPower", true);
        // The controller is returned unbuilt, so each caller chooses between setup() and create()
        // alone.
        return Robolectric.buildActivity(LiveVideoPlayerActivity.class, intent);
    }
}
