/*
 * Tests the settings screen opened from a friend's row in the contact tab. It covers a remark that
 * must reach the friend list, a black-list entry that is shown on NameListActivity and removed
 * there, and a black-listed former friend whose new request is refused. Accounts and friendships
 * are set up directly through QqtUsers, so only the screens under test are driven by clicks.
 * openContacts switches the main screen to its contact tab and holds until the named friend is
 * listed. Every later lookup reads row 0 of that list.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.norrebex.cloudvideo.common.qqt.fragment.QqtContactFragmentTest.contactNames;

/** A friend's settings: the remark, and the white and black lists. */
public class QqtSettingActivityTest extends AppTestCase {

    @Test
    public void remarkSetInSettingsShowsInTheFriendList() throws Exception {
        String a = newPhone();
        String b = newPhone();
        // signUp returns the GUID that befriend needs, and signIn puts the caller into AppConfig
        // before the main screen is built.
        String aGuid = QqtUsers.signUp(a, "备注人");
        String bGuid = QqtUsers.signUp(b, "老王");
        QqtUsers.signIn(a, "备注人");
        QqtUsers.befriend(aGuid, bGuid);
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        final RecyclerView friends = openContacts(main, "老王");

        // The new account has exactly one friend, so row 0 is that friend; its icon opens the
        // settings screen.
        friends.getChildAt(0).findViewById(R.id.img_icon).performClick();
        QqtSettingActivity setting = waitForStarted(main, QqtSettingActivity.class);
        // The settings screen shows the friend's own name before any remark is set.
        assertEquals("老王", ((TextView) setting.findViewById(R.id.setting_name)).getText().toString());
        click(setting, R.id.setting_remark_row);
        QqtRemarkActivity remark = waitForStarted(setting, QqtRemarkActivity.class);
        type(remark, R.id.edit_user_name, "王叔叔");
        click(remark, R.id.tv_sure);
        waitForToast("备注修改成功");
        assertTrue(remark.isFinishing());
        // Robolectric does not deliver a finished activity's result, so the remark screen's result
        // code and intent are handed to the settings screen by hand.
        shadowOf(setting).receiveResult(remark.getIntent(), shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("王叔叔", ((TextView) setting.findViewById(R.id.setting_remark)).getText().toString());
        // The remark is saved on the server side as well, so the friend list on the main screen
        // updates apart from the settings screen.
        waitUntil("the remark in the friend list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contactNames(friends).contains("王叔叔");
            }
        });
    }

    @Test
    public void blackListedFriendIsListedAndTakenOff() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "拉黑人");
        String bGuid = QqtUsers.signUp(b, "小黑");
        QqtUsers.signIn(a, "拉黑人");
        QqtUsers.befriend(aGuid, bGuid);
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        RecyclerView friends = openContacts(main, "小黑");

        friends.getChildAt(0).findViewById(R.id.img_icon).performClick();
        QqtSettingActivity setting = waitForStarted(main, QqtSettingActivity.class);
        // Pending calls must finish so the screen has loaded its list state before the black
        // checkbox is clicked.
        waitForCalls();
        click(setting, R.id.setting_black);
        waitForToast("已加入黑名单");
        // A fresh screen built from the same intent shows the state as loaded again, not just the
        // checkbox the click toggled.
        QqtSettingActivity again = Robolectric.buildActivity(QqtSettingActivity.class, setting.getIntent()).setup().get();
        final CheckBox black = (CheckBox) again.findViewById(R.id.setting_black);
        waitUntil("the black list state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return black.isChecked();
            }
        });
        // Going on the black list leaves the white checkbox unticked on the reloaded screen.
        assertTrue(!((CheckBox) again.findViewById(R.id.setting_white)).isChecked());

        click(main, R.id.add);
        // The add button opens a popup, and its tv_3 entry opens the black list screen.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_3).performClick();
        NameListActivity names = waitForStarted(main, NameListActivity.class);
        final ListView list = (ListView) names.findViewById(R.id.name_list_view);
        waitUntil("the black list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may not exist until the list has loaded, so it is checked for null
                // before its count is read.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("小黑", list.getAdapter().getItem(0));
        // Clicking row 0 with a null view opens a confirmation dialog, and its positive button
        // removes the entry.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已移出黑名单");
        waitUntil("the empty black list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // With no entries left, the screen shows its empty placeholder.
        assertEquals(View.VISIBLE, names.findViewById(R.id.name_list_empty).getVisibility());
    }

    @Test
    public void blackListedFormerFriendCannotApplyAgain() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "甲方");
        String bGuid = QqtUsers.signUp(b, "乙方");
        // Here b is signed in, so it is b who puts a on the black list from the settings screen.
        QqtUsers.signIn(b, "乙方");
        QqtUsers.befriend(aGuid, bGuid);
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        RecyclerView friends = openContacts(main, "甲方");
        friends.getChildAt(0).findViewById(R.id.img_icon).performClick();
        QqtSettingActivity setting = waitForStarted(main, QqtSettingActivity.class);
        waitForCalls();
        click(setting, R.id.setting_black);
        waitForToast("已加入黑名单");
        // b then drops a as a friend through UMS directly, so a is no longer a friend but stays
        // black-listed by b.
        assertEquals(0, UMSInteractive.getInstance().deleteFriend(bGuid, aGuid).getResult());

        QqtUsers.signIn(a, "甲方");
        // Now signed in as a, the test searches for b and sends a new request, which must be
        // refused with a toast.
        QqtApplyCodeActivity apply = QqtApplyCodeActivityTest.applyFromSearch(b);
        click(apply, R.id.tv_sure);
        waitForToast("对方拒绝添加好友");
    }

    /**
     * Opens the contact tab and holds until name is in the list, returning the list so callers can
     * read its rows.
     */
    private static RecyclerView openContacts(QqtMainActivity main, final String name) throws Exception {
        click(main, R.id.qqt_tab_contact);
        final RecyclerView friends = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil(name + " in the friend list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contactNames(friends).contains(name);
            }
        });
        return friends;
    }
}
