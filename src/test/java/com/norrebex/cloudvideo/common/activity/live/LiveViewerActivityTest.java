/*
 * Opens live rooms under Robolectric. Each test signs a user in, keeps a room alive with that user
 * as host through AUMSInteractive, and opens LiveViewerActivity with the extras built by watch().
 * The tests check three things: a playing stream hides the loading background and counts one
 * guest; a viewer who came through a controller address is taken off that controller's guest count
 * on exit; and an empty play URL shows the retry tip.
 */
package com.norrebex.cloudvideo.common.activity.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Watching a live stream through the native player (com.norrebex.media.AVPlayer). */
public class LiveViewerActivityTest extends AppTestCase {

    @Test
    public void viewerPlaysTheHostsStream() throws Exception {
        String host = ScanersActivityTest.signedIn();
        // The room id is derived from the host, so each signed-in user gets a room of its own.
        String room = "room" + host;
        // hostKeepLive with a null controller must return result 0 before the viewer opens.
        assertEquals(0, AUMSInteractive.getInstance().live.hostKeepLive(CloudServer.userGuid(host), "abc12345", room, null).getResult());
        final LiveViewerActivity viewer = Robolectric.buildActivity(LiveViewerActivity.class,
                watch("http://127.0.0.1:18080/media/live/" + room, room)).setup().get();
        waitUntil("the stream playing and the viewer counted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Playing is read from the loading background turning GONE. The label must read
                // 1人参与, which is one counted guest: this viewer.
                return viewer.findViewById(R.id.loadingBackground).getVisibility() == View.GONE
                        && "1人参与".equals(((TextView) viewer.findViewById(R.id.liveGuestCount)).getText().toString());
            }
        });
        assertEquals(View.GONE, viewer.findViewById(R.id.loadFailedTip).getVisibility());
    }

    @Test
    public void viewerWhoCameThroughAControllerLeavesThere() throws Exception {
        String host = ScanersActivityTest.signedIn();
        String room = "room" + host;
        String controller = "http://127.0.0.1:18080";
        // Here the room is kept alive at the controller address, and the same address reaches the
        // viewer as the "ip" extra.
        assertEquals(0, AUMSInteractive.getInstance().live.hostKeepLive(CloudServer.userGuid(host), "abc12345", room, controller).getResult());
        // Saved so the finally block can restore the default live address for the tests that
        // follow.
        String configured = MainApp.mDEFAULT_AUMSI_ADDRESS;
        MainApp.mDEFAULT_AUMSI_ADDRESS = "127.0.0.1:9"; // the app's own live server is not the room's
        try {
            final LiveViewerActivity viewer = Robolectric.buildActivity(LiveViewerActivity.class,
                    watch("http://127.0.0.1:18080/media/live/" + room, room).putExtra("ip", controller)).setup().get();
            waitUntil("the viewer counted", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "1人参与".equals(((TextView) viewer.findViewById(R.id.liveGuestCount)).getText().toString());
                }
            });
            click(viewer, R.id.exitImage);
            waitForCalls();
            // The guest count is read from the controller itself. A count of 0 shows the leave
            // went to the address passed as "ip", because the default address no longer points at
            // it.
            assertEquals(0, AUMSInteractive.getInstance().live.getLiveStatus(room, controller).getGuestCount());
        } finally {
            MainApp.mDEFAULT_AUMSI_ADDRESS = configured;
        }
    }

    @Test
    public void streamThatDoesNotOpenOffersRetry() throws Exception {
        String host = ScanersActivityTest.signedIn();
        String room = "room" + host;
        // The result is not checked here; only the empty play URL below matters.
        AUMSInteractive.getInstance().live.hostKeepLive(CloudServer.userGuid(host), "abc12345", room, null);
        // An empty play URL must end in the load failure tip rather than playback.
        final LiveViewerActivity viewer = Robolectric.buildActivity(LiveViewerActivity.class, watch("", room)).setup().get();
        waitUntil("the load failure tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.findViewById(R.id.loadFailedTip).getVisibility() == View.VISIBLE;
            }
        });
        // Beside the tip text, the retry image must be visible.
        assertEquals("视频加载失败，是否重试？", ((TextView) viewer.findViewById(R.id.loadFailedTip)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.retryImage).getVisibility());
    }

    /** The extras the portal page's watchLive hands over. */
    private static Intent watch(String playUrl, String room) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveViewerActivity.class);
        i.putExtra("playUrl", playUrl);
        i.putExtra("title", "直播");
        i.putExtra("hostName", "主播");
        i.putExtra("roomId", room);
        // The guest id is built from the room, so the viewers of different rooms get distinct ids.
        i.putExtra("guestUserId", "guest" + room);
        i.putExtra("guestUserType", "2");
        i.putExtra("guestAreaId", "");
        return i;
    }
}
