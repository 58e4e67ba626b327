/*
 * Starts a recording review on the camera service for the owner's camera and opens
 * VideoPlayerActivity with the returned play URL and session id. It then polls the player view
 * until it plays. While the screen is open, the session is probed with ipcKeepPlay, which must
 * succeed. The activity is then driven through pause, stop and destroy, and the same probe is
 * polled until it fails. This shows that leaving the screen closes the review session.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Playing a camera's recording as the alarm list starts it: the review session is played, then closed on leaving. */
public class VideoPlayerActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        // Runs before each test, so the screen is built with this package name already in place.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void recordingPlaysAndItsSessionIsStoppedOnLeaving() throws Exception {
        // Must run first: the review below is requested with that class's BOX and the current
        // user's GUID.
        KanJiaBaoMainFragmentTest.owner();
        final CSMIpcStartPlayResult review = CSMInteractive.getInstance().ipcStartPlay("IPC100000001",
                AppConfig.getInstance(null).getUserGUID(), KanJiaBaoMainFragmentTest.BOX,
                "2026-12-12 10:00:00", "2026-12-12 10:05:00", true);
        // A result of 0 is the success code that the later probes compare against; the play URL
        // and session id are used only after this check.
        assertEquals(0, review.getResult());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", review.getPlayUrl())
                .putExtra("session", review.getSessionId());
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) screen.get().findViewById(R.id.videoPlayerViewID);
        waitUntil("the recording playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        // While the screen is open, keeping the session alive must still succeed, so the later
        // non-zero result can only come from leaving the screen.
        assertEquals(0, CSMInteractive.getInstance().ipcKeepPlay(review.getSessionId()).getResult());

        // Drives the lifecycle the way the system does on leaving; the test then polls rather than
        // checks once, so the close may land after destroy returns.
        screen.pause().stop().destroy();
        waitUntil("the review session closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CSMInteractive.getInstance().ipcKeepPlay(review.getSessionId()).getResult() != 0;
            }
        });
        assertFalse(player.isPlaying());
    }
}
