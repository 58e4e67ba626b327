/*
 * Tests the family monitor screen under the package name set before each test. The first test
 * binds the signed-in user to a box whose camera list has two entries and waits for both rows. It
 * then taps the first row and waits for LiveVideoPlayerActivity's player to play. The second test
 * leaves the user without a box and marks the guide pages as seen, then waits for the empty-list
 * view. It answers the dialog the screen opens by itself and drops the scan that dialog started.
 * It then checks that tapping the empty list asks for a scan and starts ScanersActivity.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The family monitor: the cameras of the user's box, each opening its live picture (the camera-monitoring variant). */
public class FimalyMonitorActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void cameraOfTheListPlaysLive() throws Exception {
        String me = ScanersActivityTest.signedIn();
        // Binds the user to the box whose camera list the wait below expects to hold two rows.
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", "stb0000000000000000000000000001");
        FimalyMonitorActivity family = Robolectric.buildActivity(FimalyMonitorActivity.class).setup().get();
        final ListView rows = (ListView) family.findViewById(R.id.lv_fimaly_monitor);
        waitUntil("the box's cameras", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the rows appear only after setup returns.
                return rows.getAdapter().getCount() == 2;
            }
        });
        // ListView's item click needs a row view, so one is made from the adapter for position 0
        // and passed in with position and id 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        LiveVideoPlayerActivity live = waitForStarted(family, LiveVideoPlayerActivity.class);
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.livePlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
    }

    @Test
    public void tappingTheEmptyListOffersTheBoxScan() throws Exception {
        ScanersActivityTest.signedIn();
        SPUtils.saveBoolean("FIRST_OPEN_LH", true); // the guide pages were seen on an earlier visit
        final FimalyMonitorActivity family = Robolectric.buildActivity(FimalyMonitorActivity.class).setup().get();
        waitUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return family.findViewById(R.id.no_list).isShown();
            }
        });
        // the screen asks by itself; the user goes to scan and comes back without a box
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Takes the scan that the first dialog started off the queue, so the final check reads the
        // start caused by the tap on the empty list.
        shadowOf(family).getNextStartedActivity();

        click(family, R.id.no_list);
        // The tap opens a new dialog, so the latest dialog is now this second ask rather than the
        // first one.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请扫描看家宝>查看二维码进行绑定验证！", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ScanersActivity.class.getName(), shadowOf(family).getNextStartedActivity().getComponent().getClassName());
    }
}
