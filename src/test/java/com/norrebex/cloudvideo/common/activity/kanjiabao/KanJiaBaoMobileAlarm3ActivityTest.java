/*
 * Drives the alarm screen under Robolectric against the test cloud server. One test raises an
 * alarm on a camera and waits for it in the sticky-header list. It then selects the alarm in edit
 * mode, marks it read and deletes it through confirmation dialogs, and opens a fresh screen to
 * check it stays gone. The other test takes a camera offline and checks that the offline tab lists
 * it. Both sign in with KanJiaBaoMainFragmentTest.owner() and build the screen from
 * alarmsOfMyBox(); helpers find an alarm by id and click views or text rows inside dialogs.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.kanJiaBaoAlarmStickListAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.kanJiaBaoOfflineStickListAdapter;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The alarms of the user's cameras: the list, marking one read and deleting it. */
public class KanJiaBaoMobileAlarm3ActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        // Runs before each test, so the package name is in place before any activity here is
        // built.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void alarmIsListedMarkedReadAndDeleted() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        // raiseAlarm returns the new alarm's id, and every later check matches list entries
        // against it through find().
        final long alarm = CloudServer.raiseAlarm("IPC100000002", 2);
        Intent intent = alarmsOfMyBox();
        final KanJiaBaoMobileAlarm3Activity screen = Robolectric.buildActivity(KanJiaBaoMobileAlarm3Activity.class, intent).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.kanJiaBaoAlarmListViewId);
        final kanJiaBaoAlarmStickListAdapter alarms = (kanJiaBaoAlarmStickListAdapter) list.getAdapter();
        waitUntil("the new alarm in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays the screen out on each check so the list renders its rows. The alarm counts
                // as listed only when it is both among the shown items and a key of
                // getIDPosition().
                ScanersActivityTest.layOut(screen);
                return find(alarms, alarm) != null && alarms.getIDPosition().containsKey(alarm);
            }
        });
        // A freshly raised alarm starts unread; the mark-read step below must change this.
        assertFalse(find(alarms, alarm).isRead());

        click(screen, R.id.EditorTextViewId);
        // Choosing 编辑 in the bottom sheet puts the list into selection mode, so the item click
        // below selects the alarm, as the assertion after it checks.
        clickInDialog("编辑");
        int position = alarms.getShowItems().indexOf(find(alarms, alarm));
        // performItemClick on the wrapped list takes the index within getShowItems() as the
        // position and the alarm id as the row id.
        list.getWrappedList().performItemClick(null, position, alarm);
        // Runs the work the click posted to the main looper before selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(alarms, alarm).isSelect());

        click(screen, R.id.kanJiaBaoAlarmBottomEditBViewId);
        // kanJiaBaoAlarmBottomEditBViewId followed by the dialog's confirm button marks the
        // selected alarm read. The result is waited for rather than asserted at once.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm_ok);
        waitUntil("the alarm marked read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(alarms, alarm).isRead();
            }
        });

        click(screen, R.id.kanJiaBaoAlarmBottomEditAViewId);
        // kanJiaBaoAlarmBottomEditAViewId plus confirmation deletes the selected alarm; the wait
        // ends when find() returns null.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm_ok);
        waitUntil("the alarm gone from the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(alarms, alarm) == null;
            }
        });
        // a new visit lists it no more
        final KanJiaBaoMobileAlarm3Activity again = Robolectric.buildActivity(KanJiaBaoMobileAlarm3Activity.class, intent).setup().get();
        final kanJiaBaoAlarmStickListAdapter reloaded = (kanJiaBaoAlarmStickListAdapter)
                ((StickyListHeadersListView) again.findViewById(R.id.kanJiaBaoAlarmListViewId)).getAdapter();
        waitUntil("the list loaded again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a non-empty list, so the null check below runs against loaded data
                // rather than an empty adapter. This needs the box to have at least one other
                // alarm.
                return reloaded.getShowItems() != null && !reloaded.getShowItems().isEmpty();
            }
        });
        assertTrue(find(reloaded, alarm) == null);
        waitUntil("the workers that marked and deleted to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every live thread's stack for frames of the activity's nested or anonymous
                // classes (names with "$" after the activity's class name). The test therefore
                // ends only once the background work from marking and deleting has returned.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(KanJiaBaoMobileAlarm3Activity.class.getName() + "$")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void cameraGoingOfflineIsListed() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        // The finally block puts this camera back online even when an assertion fails, so later
        // tests see it online.
        CloudServer.setCameraOnline("IPC100000002", false);
        try {
            final KanJiaBaoMobileAlarm3Activity screen = Robolectric.buildActivity(KanJiaBaoMobileAlarm3Activity.class, alarmsOfMyBox()).setup().get();
            click(screen, R.id.KanJiaBaoMobileAlarmTabOfflineViewId);
            // Pressing the offline tab must show the offline refresh view.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.KanJiaBaoMobileOfflineXRefreshView).getVisibility());
            final kanJiaBaoOfflineStickListAdapter offline = (kanJiaBaoOfflineStickListAdapter)
                    ((StickyListHeadersListView) screen.findViewById(R.id.kanJiaBaoOfflineListViewId)).getAdapter();
            waitUntil("the offline events", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The adapter's items and their inner list are each checked for null before
                    // the list's size is read.
                    return offline.getShowItems() != null && offline.getShowItems().getList() != null
                            && !offline.getShowItems().getList().isEmpty();
                }
            });
            // The first offline event must belong to the camera taken offline above.
            assertEquals("IPC100000002", offline.getShowItems().getList().get(0).getGuid());
        } finally {
            CloudServer.setCameraOnline("IPC100000002", true);
        }
    }

    /** The extras the camera screen's alarm button hands over, for the signed-in user's box. */
    private static Intent alarmsOfMyBox() {
        // Maps camera serials to the display names the screen shows; the stbid map is left empty.
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("IPC100000001", "门口摄像头");
        names.put("IPC100000002", "客厅摄像头");
        // The bound-box account is fetched from UMSInteractive for the GUID held in AppConfig.
        // Both tests call KanJiaBaoMainFragmentTest.owner() before this.
        return new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoMobileAlarm3Activity.class)
                .putExtra("deviceSnAndName", names)
                .putExtra("stbid", new HashMap<String, String>())
                .putExtra("GetUmsBindSTBAccountResult", UMSInteractive.getInstance()
                        .getBindSTBAccount(AppConfig.getInstance(null).getUserGUID(), ""))
                .putExtra("CurrentPosition", 0);
    }

    /**
     * Linear search of the shown items by id. It returns null both when the adapter has no items
     * yet and when nothing matches, and the waits and the deletion check rely on that.
     */
    private static CSMAlarmInfoEntity find(kanJiaBaoAlarmStickListAdapter alarms, long id) {
        if (alarms.getShowItems() == null) {
            return null;
        }
        for (CSMAlarmInfoEntity entity : alarms.getShowItems()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Fails first if there is no dialog, then clicks the view by id and drains the main looper so
     * the click's posted work runs.
     */
    private static void click(Dialog dialog, int id) {
        assertNotNull(dialog);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the open bottom sheet that shows this text. */
    static void clickInDialog(String text) {
        // Searches from the window's decor view, so any row in the dialog's window can be found;
        // the text doubles as the failure message.
        View row = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text exactly, or null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
