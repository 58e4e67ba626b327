/*
 * Exercises the alarm list of the monitor screen against the test cloud server. It covers a fresh
 * alarm shown with its camera's name, a flood of alarms capped at what one page holds, and
 * deleting all alarms down to a zero count. Each test signs in, binds the account to a box, raises
 * alarms on that box's cameras and opens the list through openAlarms. openAlarms passes the same
 * two maps the monitor screen would pass: user guid to account, and camera serial to display name.
 */
package com.norrebex.cloudvideo.common.activity.info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The message center of the family monitor screen: the alarms of the box's cameras. */
public class MessageCenterActivityTest extends AppTestCase {

    @Test
    public void newAlarmIsListedWithItsCamera() throws Exception {
        String me = ScanersActivityTest.signedIn();
        String guid = CloudServer.userGuid(me);
        // Binding the signed-in user's guid to the box is what makes alarms raised on that box's
        // cameras reach this user's list.
        UMSInteractive.getInstance().bindAccount(guid, "", "stb0000000000000000000000000001");
        // The alarm comes from the second camera, so the row must show that camera's name from the
        // names map, not the first camera's.
        CloudServer.raiseAlarm("IPC100000002", 1);
        Map<String, String> users = new HashMap<String, String>();
        users.put(guid, me);
        Map<String, String> names = new HashMap<String, String>();
        names.put("IPC100000001", "门口摄像头");
        names.put("IPC100000002", "客厅摄像头");
        RecyclerView list = openAlarms(users, names);
        View newest = list.getChildAt(0);
        assertEquals("移动侦测", text(newest, R.id.tv_title));
        assertEquals("客厅摄像头", text(newest, R.id.tv_source));
        // A fresh alarm is unread, so its read marker must be visible.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.MessageCenTerItemRead).getVisibility());
    }

    @Test
    public void moreAlarmsThanAPageAreListedAsThePageHoldsThem() throws Exception {
        String me = ScanersActivityTest.signedIn();
        String guid = CloudServer.userGuid(me);
        // A second box is used here, freed first, so the flood of alarms does not land on the box
        // the other tests bind.
        ScanersActivityTest.freeBox("stb0000000000000000000000000002");
        UMSInteractive.getInstance().bindAccount(guid, "", "stb0000000000000000000000000002");
        // 1001 alarms are raised, one more than the 1000 the list is expected to hold, so the cap
        // is visible. Raising 1000 would pass even without a cap.
        for (int i = 0; i < 1001; i++) {
            CloudServer.raiseAlarm("IPC200000001", 1);
        }
        Map<String, String> users = new HashMap<String, String>();
        users.put(guid, me);
        Map<String, String> names = new HashMap<String, String>();
        names.put("IPC200000001", "小区广场");
        RecyclerView list = openAlarms(users, names);
        // 1001 raised but 1000 listed: the list holds one page of alarms and no more.
        assertEquals(1000, list.getAdapter().getItemCount());
        assertEquals("小区广场", text(list.getChildAt(0), R.id.tv_source));
    }

    @Test
    public void deletingEveryAlarmLeavesACountOfNone() throws Exception {
        String me = ScanersActivityTest.signedIn();
        String guid = CloudServer.userGuid(me);
        UMSInteractive.getInstance().bindAccount(guid, "", "stb0000000000000000000000000001");
        CloudServer.raiseAlarm("IPC100000001", 1);
        Map<String, String> users = new HashMap<String, String>();
        users.put(guid, me);
        Map<String, String> names = new HashMap<String, String>();
        names.put("IPC100000001", "门口摄像头");
        // The list's context is the activity that inflated it, which gives the test the screen for
        // its buttons.
        final MessageCenterActivity center = (MessageCenterActivity) openAlarms(users, names).getContext();
        // The order matters: edit mode first reveals select-all and delete, and delete then asks
        // for confirmation in a dialog.
        click(center, R.id.btn_editor);
        click(center, R.id.select_all);
        click(center, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil("the count of no alarms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title carries the alarm count in brackets. It reaches zero only after the
                // server-side delete finishes, hence the wait.
                return "报警消息（0）".equals(text(center.getWindow().getDecorView(), R.id.title_imv));
            }
        });
    }

    /** The message center as the monitor screen opens it for the users' boxes and named cameras, once its list shows alarms. */
    private static RecyclerView openAlarms(Map<String, String> users, Map<String, String> names) throws Exception {
        // The casts pick the Serializable overload of putExtra for the two maps, which HashMap
        // satisfies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)
                .putExtra("deviceSnAndName", (Serializable) names)
                .putExtra("stbid", (Serializable) users);
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) center.findViewById(R.id.recyclerview);
        waitUntil("the alarms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric does not lay views out by itself, and a RecyclerView creates no
                // child rows until it is measured and laid out. Each poll therefore forces an
                // exact 1080 by 1920 layout before counting rows.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * Reads a TextView's text inside a row or window by its id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
