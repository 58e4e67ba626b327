/*
 * Covers the settings screen of the fixture box's second camera, opened with the camera's on-line
 * flag. Renaming goes through the name screen and is checked against the server's copy. A blank
 * name is refused, the SD-card screen shows the card's space, and the SD card of an off-line
 * camera is not opened. The rename test puts the original name back in a finally block so later
 * tests see the fixture unchanged.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** A camera's settings: its name and its SD card. */
public class KanJiaBaoMainSettingActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    /** The settings of the box's second camera, as its row in the camera list opens them. */
    private static KanJiaBaoMainSettingActivity settings(boolean online) throws Exception {
        // Sets up the signed-in owner of the fixture box each time settings are opened, so every
        // test starts signed in.
        KanJiaBaoMainFragmentTest.owner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoMainSettingActivity.class)
                .putExtra("ipc", KanJiaBaoMainFragmentTest.cameras().getIpc()[1])
                .putExtra("isOpen", online);
        return Robolectric.buildActivity(KanJiaBaoMainSettingActivity.class, intent).setup().get();
    }

    /**
     * Reads the name fresh from the fixture's camera list each call, so it reflects what the
     * server holds now.
     */
    private static String nameOnServer() {
        return KanJiaBaoMainFragmentTest.cameras().getIpc()[1].getDeviceName();
    }

    @Test
    public void cameraIsRenamed() throws Exception {
        KanJiaBaoMainSettingActivity screen = settings(true);
        click(screen, R.id.kanJiaBaoSettingNameViewId);
        KanJiaBaoSetMonitorNameActivity name = waitForStarted(screen, KanJiaBaoSetMonitorNameActivity.class);
        assertEquals("客厅摄像头", ((TextView) name.findViewById(R.id.edt_name)).getText().toString());
        try {
            // The new name is typed with surrounding spaces, and the server must store it trimmed.
            type(name, R.id.edt_name, " 阳台摄像头 ");
            click(name, R.id.btn_update);
            waitForToast("修改成功");
            assertEquals("阳台摄像头", nameOnServer());
        } finally {
            UMSGetIpcInfoResult.Ipc ipc = KanJiaBaoMainFragmentTest.cameras().getIpc()[1];
            // Restores the fixture name even if an assertion failed, since the other tests expect
            // it.
            UMSInteractive.getInstance().updateMonitorCameraInfo(ipc.getDeviceGUID(), "客厅摄像头");
        }
    }

    @Test
    public void blankNameIsRefused() throws Exception {
        KanJiaBaoMainSettingActivity screen = settings(true);
        click(screen, R.id.kanJiaBaoSettingNameViewId);
        KanJiaBaoSetMonitorNameActivity name = waitForStarted(screen, KanJiaBaoSetMonitorNameActivity.class);
        // Spaces alone count as blank once trimmed, so nothing may reach the server.
        type(name, R.id.edt_name, "  ");
        click(name, R.id.btn_update);
        waitForToast("名称不能为空!");
        assertEquals("客厅摄像头", nameOnServer());
    }

    @Test
    public void sdCardSpaceIsShown() throws Exception {
        KanJiaBaoMainSettingActivity screen = settings(true);
        click(screen, R.id.kanJiaBaoSettingSDViewId);
        final KanJiaBaoSDSettingActivity sd = waitForStarted(screen, KanJiaBaoSDSettingActivity.class);
        waitUntil("the card's space", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The card has 1024 M used of 32768 M, leaving 31744 M. The line shows used space,
                // capacity and the recording time left.
                return "SD已使用:1024M SD卡容量:32768M 还能录制:31时"
                        .equals(((TextView) sd.findViewById(R.id.txCloudRecordInfo)).getText().toString());
            }
        });
    }

    @Test
    public void sdCardOfOfflineCameraIsNotOpened() throws Exception {
        KanJiaBaoMainSettingActivity screen = settings(false);
        click(screen, R.id.kanJiaBaoSettingSDViewId);
        waitForToast("摄像头不在线");
        // An off-line camera must produce only the message, with no SD-card screen started.
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
