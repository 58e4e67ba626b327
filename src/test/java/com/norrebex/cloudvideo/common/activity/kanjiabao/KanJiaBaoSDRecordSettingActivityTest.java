/*
 * Opens the recording settings of the fixture's first camera and waits until a recording mode is
 * checked. It checks the starting state (recording on, mode all, main stream), saves the opposite
 * choices and reopens the screen to confirm the camera kept them. A finally block sends the
 * starting settings back to the camera. A second test takes the camera off line and expects both
 * reading and saving to fail, with the screen left open, then brings the camera back on line.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The recording settings of a camera, opened from its SD-card settings: read from the camera, changed and kept. */
public class KanJiaBaoSDRecordSettingActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void changedSettingsAreKeptByTheCamera() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        // Index 0 is the first camera in the fixture's list.
        UMSGetIpcInfoResult.Ipc ipc = KanJiaBaoMainFragmentTest.cameras().getIpc()[0];
        try {
            KanJiaBaoSDRecordSettingActivity screen = open(ipc);
            // The starting state is recording on, all-time mode and the main stream.
            assertTrue(((CheckBox) screen.findViewById(R.id.kanJiaBaoRecordSwitchViewId)).isChecked());
            assertEquals(R.id.kanJiaBaoRecordModeAllViewId, checked(screen, R.id.kanJiaBaoRecordModeViewId));
            assertEquals(R.id.kanJiaBaoRecordStreamMainViewId, checked(screen, R.id.kanJiaBaoRecordStreamViewId));

            ((CheckBox) screen.findViewById(R.id.kanJiaBaoRecordSwitchViewId)).setChecked(false);
            ((RadioGroup) screen.findViewById(R.id.kanJiaBaoRecordModeViewId)).check(R.id.kanJiaBaoRecordModeVmdViewId);
            ((RadioGroup) screen.findViewById(R.id.kanJiaBaoRecordStreamViewId)).check(R.id.kanJiaBaoRecordStreamSubViewId);
            // Saving must report success and close the screen before the new values are read back.
            click(screen, R.id.kanJiaBaoRecordSaveViewId);
            waitForToast("设置成功");
            assertTrue(screen.isFinishing());

            // A fresh screen reads the settings from the camera again, so matching values here
            // show they were kept.
            KanJiaBaoSDRecordSettingActivity again = open(ipc);
            assertFalse(((CheckBox) again.findViewById(R.id.kanJiaBaoRecordSwitchViewId)).isChecked());
            assertEquals(R.id.kanJiaBaoRecordModeVmdViewId, checked(again, R.id.kanJiaBaoRecordModeViewId));
            assertEquals(R.id.kanJiaBaoRecordStreamSubViewId, checked(again, R.id.kanJiaBaoRecordStreamViewId));
        } finally {
            // Puts back the main stream, all-time mode and recording on, whatever the test's
            // outcome, so later tests start from the asserted state.
            CSMInteractive.getInstance().deviceCtrl(ipc.getSn(), "main", "all", "Record");
        }
    }

    @Test
    public void offlineCameraCanBeNeitherReadNorSet() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        UMSGetIpcInfoResult.Ipc ipc = KanJiaBaoMainFragmentTest.cameras().getIpc()[0];
        // Taken off line before the screen opens, so its first read already fails.
        CloudServer.setCameraOnline(ipc.getSn(), false);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoSDRecordSettingActivity.class).putExtra("ipc", ipc);
            KanJiaBaoSDRecordSettingActivity screen = Robolectric.buildActivity(KanJiaBaoSDRecordSettingActivity.class, intent).setup().get();
            waitForToast("获取数据失败");
            // Saving without read settings must also fail and leave the screen open.
            click(screen, R.id.kanJiaBaoRecordSaveViewId);
            waitForToast("设置失败");
            assertFalse(screen.isFinishing());
        } finally {
            // Restored even on failure, since the other tests need the camera on line.
            CloudServer.setCameraOnline(ipc.getSn(), true);
        }
    }

    /** The screen as the SD-card settings open it, once it shows the camera's settings. */
    private static KanJiaBaoSDRecordSettingActivity open(UMSGetIpcInfoResult.Ipc ipc) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoSDRecordSettingActivity.class).putExtra("ipc", ipc);
        final KanJiaBaoSDRecordSettingActivity screen = Robolectric.buildActivity(KanJiaBaoSDRecordSettingActivity.class, intent).setup().get();
        waitUntil("the camera's settings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A RadioGroup reports -1 while nothing is checked, so any other id means the
                // settings have arrived.
                return checked(screen, R.id.kanJiaBaoRecordModeViewId) != -1;
            }
        });
        return screen;
    }

    /**
     * Returns the id of the checked button in the given radio group, or -1.
     */
    private static int checked(KanJiaBaoSDRecordSettingActivity screen, int group) {
        return ((RadioGroup) screen.findViewById(group)).getCheckedRadioButtonId();
    }
}
