/*
 * Exercises live streaming started from the portal page's JavaScript bridge, with a plain
 * FragmentActivity as the portal. In the first test the host enters a room, and the test waits
 * until the service reports the host online. A guest then watches the same room, and the host
 * screen's guest count must reach one. Pressing stop finishes the host screen, shows two toasts
 * and closes the viewer. The second test enters with a wrong password and expects the stop to be
 * reported as failed.
 */
package com.norrebex.cloudvideo.common.activity.live;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

public class LiveHostActivityTest extends AppTestCase {

    private static final String PASSWORD = "abc12345";

    @Test
    public void hostGoesLiveViewerWatchesAndTheStopEndsTheViewing() throws Exception {
        String hostGuid = CloudServer.userGuid(newAccount(PASSWORD));
        String guestGuid = CloudServer.userGuid(newAccount(PASSWORD));
        // The room name is built from the host's GUID, so each test's fresh account gets its own
        // room.
        final String room = "room-" + hostGuid;
        // the portal page calls its "cloudVideo" object
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CloudVideoJavascriptInterface bridge = new CloudVideoJavascriptInterface(portal);

        // The bridge call starts LiveHostActivity from the portal, which the next line waits for.
        bridge.hostEnterLive("http://127.0.0.1:18080/media/live/" + room, room, hostGuid, PASSWORD);
        LiveHostActivity host = waitForStarted(portal, LiveHostActivity.class);
        waitUntil("the room on line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AUMSInteractive.getInstance().live.getLiveStatus(room, null).isHostOnline();
            }
        });

        // The guest watches the same stream URL and room as the host; the remaining arguments are
        // passed as the page would pass them.
        bridge.watchLive("http://127.0.0.1:18080/media/live/" + room, "村晚", "主播", room, guestGuid, "2", "410100");
        final LiveViewerActivity viewer = waitForStarted(portal, LiveViewerActivity.class);
        final TextView guests = (TextView) host.findViewById(R.id.guestCountTextView);
        waitUntil("the viewer counted on the host's screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole label text is compared, so any change to the count label's format
                // breaks this wait.
                return "1人正在参与".equals(guests.getText().toString());
            }
        });

        click(host, R.id.stopImage);
        // Finishing is checked right after the click, while the two toasts are awaited afterwards.
        assertTrue(host.isFinishing());
        waitForToast("停止直播成功");
        waitForToast("主播已下线,直播结束.");
        waitUntil("the viewer's screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.isFinishing();
            }
        });
    }

    @Test
    public void stopWithAWrongPasswordIsReportedAsFailed() throws Exception {
        String hostGuid = CloudServer.userGuid(newAccount(PASSWORD));
        String room = "room-" + hostGuid;
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the password differs from the first test; entering still starts the host screen,
        // and the failure shows up only on stop.
        new CloudVideoJavascriptInterface(portal).hostEnterLive("http://127.0.0.1:18080/media/live/" + room, room, hostGuid, "wrong");
        LiveHostActivity host = waitForStarted(portal, LiveHostActivity.class);
        click(host, R.id.stopImage);
        waitForToast("停止直播失败");
    }
}
