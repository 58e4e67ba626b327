/*
 * Checks the offline-record list of the camera variant. It first gives the server records by
 * taking a camera off line and back, then opens the list with the serial-to-name map. In edit
 * mode, select-all must check every row. Clicking one row must then uncheck that row and clear
 * select-all.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The offline records of the user's cameras: listed with the camera's name, selected all in edit mode, one unselected. */
public class KanJiaBaoMobileAlarm2ActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void recordsAreListedAndSelectedAllInEditMode() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        // Toggling the second camera off and on gives the server offline records to list for it.
        CloudServer.setCameraOnline("IPC100000002", false);
        CloudServer.setCameraOnline("IPC100000002", true);
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("IPC100000001", "门口摄像头");
        names.put("IPC100000002", "客厅摄像头");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoMobileAlarm2Activity.class)
                .putExtra("deviceSnAndName", names);
        final KanJiaBaoMobileAlarm2Activity screen = Robolectric.buildActivity(KanJiaBaoMobileAlarm2Activity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.AlarmOfflineRecyclerViewId);
        waitUntil("the offline records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(screen);
                // At least two rows are needed, because the edit-mode steps below check the first
                // two rows' boxes.
                return list.getChildCount() >= 2;
            }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.AlarmOfflineEmptyViewId).getVisibility());
        // The first row belongs to the second camera and shows its name from the map.
        assertEquals("客厅摄像头", ((TextView) list.getChildAt(0).findViewById(R.id.kanJiaBaoNameTextViewId)).getText().toString());

        click(screen, R.id.AlarmEditViewId);
        // The select-all box is read from the activity's field directly.
        CheckBox all = screen.AlarmSelectAllCheckBoxViewId;
        assertEquals(View.VISIBLE, all.getVisibility());
        // In edit mode the edit button's label changes, and the select-all box appears.
        assertEquals("完成", ((TextView) screen.findViewById(R.id.AlarmEditViewId)).getText().toString());
        all.performClick();
        // Lays the list out again so the rows rebind and show the newly set checked state.
        ScanersActivityTest.layOut(screen);
        assertEquals("取消全选", all.getText().toString());
        CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.kanJiaBaoOfflineCheckBoxViewID);
        CheckBox second = (CheckBox) list.getChildAt(1).findViewById(R.id.kanJiaBaoOfflineCheckBoxViewID);
        assertTrue(first.isChecked());
        assertTrue(second.isChecked());

        // Clicking a row toggles only its own box. Once any box is off, select-all must be
        // unchecked and show its select-all label again.
        list.getChildAt(0).performClick();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertFalse(all.isChecked());
        assertEquals("全选", all.getText().toString());
    }
}
