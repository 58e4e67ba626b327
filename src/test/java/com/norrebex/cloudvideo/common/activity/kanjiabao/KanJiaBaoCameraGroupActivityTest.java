/*
 * Checks the device-management screen of the camera variant. A user who owns a box sees it as one
 * group, and the group opens a list of that box's two cameras. A user without a box gets the empty
 * note instead. The static package name is set before each test so the app runs as the camera
 * variant.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Device management from the camera main screen: the user's boxes as camera groups, each opening its cameras. */
public class KanJiaBaoCameraGroupActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        // The app reads this static name to decide which variant it is. It must be set before any
        // activity is built, and each test run starts from it.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void boxGroupOpensItsCameras() throws Exception {
        // Sets up the signed-in owner whose box and cameras the shared fixture defines.
        KanJiaBaoMainFragmentTest.owner();
        final KanJiaBaoCameraGroupActivity groups = Robolectric.buildActivity(KanJiaBaoCameraGroupActivity.class).setup().get();
        final ListView list = (ListView) groups.findViewById(R.id.kanJiaBaoCameraGroupListViewId);
        waitUntil("the user's box as a group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll lays the screen out again, since list rows only appear after layout.
                ScanersActivityTest.layOut(groups);
                return list.getChildCount() == 1;
            }
        });
        // Each group row is a single TextView holding the box's name.
        assertEquals("客厅机顶盒", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, groups.findViewById(R.id.kanJiaBaoCameraGroupEmptyViewId).getVisibility());

        // Clicking position 0 opens that box's cameras. The fixture's box id must travel in the
        // GUID extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final CameraGroupItemActivity cameras = waitForStarted(groups, CameraGroupItemActivity.class);
        assertEquals(KanJiaBaoMainFragmentTest.BOX, cameras.getIntent().getStringExtra("GUID"));
        final RecyclerView rows = (RecyclerView) cameras.findViewById(R.id.cameraGroupItemRecyclerViewID);
        waitUntil("the box's cameras", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(cameras);
                // The fixture's box has two cameras, so exactly two rows are expected.
                return rows.getChildCount() == 2;
            }
        });
    }

    @Test
    public void userWithoutBoxSeesNoDevices() throws Exception {
        ScanersActivityTest.signedIn();
        final KanJiaBaoCameraGroupActivity groups = Robolectric.buildActivity(KanJiaBaoCameraGroupActivity.class).setup().get();
        final TextView empty = (TextView) groups.findViewById(R.id.kanJiaBaoCameraGroupEmptyViewId);
        waitUntil("the empty note", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A set adapter means loading has finished. With no box, the empty note is what
                // must then be showing.
                return ((ListView) groups.findViewById(R.id.kanJiaBaoCameraGroupListViewId)).getAdapter() != null;
            }
        });
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无设备", empty.getText().toString());
    }
}
