/*
 * Tests deleting a friend from the contact tab's swipe menu. Users are created and made friends
 * through QqtUsers, then the main screen is built and switched to the contact tab. contactNames
 * lays the RecyclerView out at a fixed size so its rows exist as children before their titles are
 * read. The second test first filters the list by search, then checks on the server that only the
 * other friend remains.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class QqtContactFragmentTest extends AppTestCase {

    @Test
    public void friendIsDeletedFromTheSwipeMenu() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "删除人");
        String bGuid = QqtUsers.signUp(b, "被删人");
        QqtUsers.signIn(a, "删除人");
        QqtUsers.befriend(aGuid, bGuid);

        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_contact);
        final RecyclerView friends = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil("the friend in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contactNames(friends).contains("被删人");
            }
        });
        // The right swipe menu of the first row is used directly, without a swipe; its first child
        // is clicked, and the dialog's positive button confirms the deletion.
        ViewGroup menu = (ViewGroup) friends.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除好友成功");
        // With the only friend removed, the empty-list view must become visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no).getVisibility());
    }

    @Test
    public void friendFoundBySearchIsTheOneDeleted() throws Exception {
        String a = newPhone();
        String aGuid = QqtUsers.signUp(a, "搜索人");
        String keptGuid = QqtUsers.signUp(newPhone(), "阿留");
        QqtUsers.befriend(aGuid, keptGuid);
        QqtUsers.befriend(aGuid, QqtUsers.signUp(newPhone(), "被删"));
        QqtUsers.signIn(a, "搜索人");

        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_contact);
        final RecyclerView friends = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil("both friends in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contactNames(friends).size() == 2;
            }
        });
        ((EditText) main.findViewById(R.id.edt_search)).setText("被删");
        assertEquals(Arrays.asList("被删"), contactNames(friends));
        // After filtering, row 0 is the searched friend, so the deletion targets that friend and
        // not the first row of the full list.
        ViewGroup menu = (ViewGroup) friends.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除好友成功");

        // The empty string is passed as the second argument, and the remaining list is then read
        // back from the server.
        List<UMSUser> left = UMSInteractive.getInstance().getFriendList(aGuid, "").getList();
        assertEquals(1, left.size());
        assertEquals(keptGuid, left.get(0).getUserGUID());
    }

    /** The names the contact list shows, laid out as on a phone screen. */
    public static List<String> contactNames(RecyclerView list) {
        // A RecyclerView that was never laid out has no child rows, so it is measured and laid out
        // at 480 by 1600 px first. Only rows that fit in that height are read, and rows without a
        // title view are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }
}
