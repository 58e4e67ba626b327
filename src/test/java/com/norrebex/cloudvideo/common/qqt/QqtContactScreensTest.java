/*
 * Tests the white list and the starred-contact screens with two real users made friends through
 * QqtUsers. meAndFriend sets the me and friend guids that openSettings and the tests read, so it
 * runs first in each test. Screens are built from explicit intents with the extras they read.
 * waitForRows waits for an adapter with an exact count, and confirmDialog clicks the latest
 * dialog's positive button and idles the main looper.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The white list (NameListActivity type "1") and the starred contacts. */
public class QqtContactScreensTest extends AppTestCase {
    /**
     * Guids returned by signUp and set by meAndFriend; both are null until it runs.
     */
    private String me;
    private String friend;

    /** The signed-in user and a friend named 王小明. */
    private void meAndFriend() throws Exception {
        String friendPhone = newPhone();
        String myPhone = newPhone();
        // The friend is signed up first, then the signed-in user, and befriend links the two
        // guids.
        friend = QqtUsers.signUp(friendPhone, "王小明");
        me = QqtUsers.signUp(myPhone, "我");
        QqtUsers.signIn(myPhone, "我");
        QqtUsers.befriend(me, friend);
    }

    /** The contact's settings screen, as the contact list's icon opens it. */
    private QqtSettingActivity openSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QqtSettingActivity.class);
        intent.putExtra("guid", friend);
        intent.putExtra("name", "王小明");
        intent.putExtra("iconurl", "");
        intent.putExtra("remark", "");
        QqtSettingActivity setting = Robolectric.buildActivity(QqtSettingActivity.class, intent).setup().get();
        // both lists read, so the boxes show the contact's place in them
        waitForCalls();
        return setting;
    }

    private static NameListActivity openNameList(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameListActivity.class);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(NameListActivity.class, intent).setup().get();
    }

    private static void waitForRows(final Activity activity, int listId, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(listId);
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null right after setup, so it is checked before
                // counting.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the dialog's click posted to the main looper before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactPutOnWhiteListShowsInWhiteList() throws Exception {
        meAndFriend();
        QqtSettingActivity setting = openSettings();
        click(setting, R.id.setting_white);
        waitForToast("已加入白名单");

        // Type 1 opens the white list with its title. Type 0 below opens the black list, which
        // must stay empty and show its empty view.
        NameListActivity white = openNameList("1");
        assertEquals("白名单", ((TextView) white.findViewById(R.id.tv_title)).getText().toString());
        waitForRows(white, R.id.name_list_view, 1);
        ListView list = (ListView) white.findViewById(R.id.name_list_view);
        assertEquals("王小明", list.getAdapter().getItem(0));

        NameListActivity black = openNameList("0");
        waitForRows(black, R.id.name_list_view, 0);
        assertEquals(View.VISIBLE, black.findViewById(R.id.name_list_empty).getVisibility());
    }

    /** QqtLogFragment's menu opens the starred contacts with type "0"; a tap calls the contact. */
    @Test
    public void starredContactIsListedAndCalled() throws Exception {
        meAndFriend();
        // A second friend who is never starred, so a single row shows that only starred contacts
        // are listed.
        String other = QqtUsers.signUp(newPhone(), "李四");
        QqtUsers.befriend(me, other);
        // collectUser stars the friend directly through the service, and the status it returns
        // must be 0.
        assertEquals(0, UMSInteractive.getInstance().collectUser(me, friend).getStatus());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QqtStarCallActivity.class);
        intent.putExtra("type", "0");
        QqtStarCallActivity star = Robolectric.buildActivity(QqtStarCallActivity.class, intent).setup().get();
        waitForRows(star, R.id.star_call_list, 1);
        ListView list = (ListView) star.findViewById(R.id.star_call_list);
        assertEquals("王小明", list.getAdapter().getItem(0));

        // Tapping the row must start an intent with the send-video-call action and the friend's
        // guid as guestUserId.
        shadowOf(list).performItemClick(0);
        Intent call = shadowOf(star).getNextStartedActivity();
        assertEquals(QqtVideoCallsActivity.ACTION_SEND_VIDEO_CALL, call.getAction());
        assertEquals(friend, call.getStringExtra("guestUserId"));
    }

    @Test
    public void unstarringRemovesTheContact() throws Exception {
        meAndFriend();
        UMSInteractive.getInstance().collectUser(me, friend);
        // Built without a type extra, unlike the test above, and it must still list the starred
        // contact.
        QqtStarCallActivity star = Robolectric.buildActivity(QqtStarCallActivity.class).setup().get();
        waitForRows(star, R.id.star_call_list, 1);
        ListView list = (ListView) star.findViewById(R.id.star_call_list);
        // The long-click listener is called directly with the first child at position 0, and the
        // dialog it opens is then confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirmDialog();
        waitForToast("已取消收藏");
        waitForRows(star, R.id.star_call_list, 0);
        assertEquals(View.VISIBLE, star.findViewById(R.id.star_call_empty).getVisibility());
    }
}
