/*
 * Tests the circle screens of the family-call build by driving real activities under Robolectric
 * and checking the result on the server through UMSInteractive. Each test makes fresh users with
 * newPhone() and QqtUsers, creates a circle directly on the server, and then signs in as whichever
 * user the step needs before opening the main screen on its circle list. openCircle, waitForCircle
 * and positionOf find a circle row by its shown name, and rowWith finds a row by the text of one
 * labelled view. Each check rebuilds rows from the adapter, so a list not filled yet simply reads
 * as not found.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.info.FamilyDescribeView;
import com.norrebex.cloudvideo.common.activity.info.FamilyInviteFriend;
import com.norrebex.cloudvideo.common.activity.info.InvitedNumberActivity;
import com.norrebex.cloudvideo.common.activity.info.MyFamilyMembActivity;
import com.norrebex.cloudvideo.common.activity.info.ReviseCircleFrendNameView;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The family-call build's circle list: an invitation accepted, a circle dissolved by its administrator. */
public class FimalyCallFragmentTest extends AppTestCase {
    @Before
    public void familyCallBuild() {
        // A static field, set before each test so every test runs with this package name.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.zhejiang";
    }

    @Test
    public void invitedUserAcceptsAndTheAdministratorDissolvesTheCircle() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "圈管理员");
        String bGuid = QqtUsers.signUp(b, "受邀人");
        QqtUsers.signIn(a, "圈管理员");
        // The circle name takes the fresh phone number from its sixth character on, so each run
        // looks for its own circle and not one left by an earlier run.
        final String name = "圈" + b.substring(5);
        // Result 0 is taken as success. Passing bGuid in the array is what later puts the
        // invitation row into b's circle list.
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(aGuid, "1", name, " ", "png", new byte[0],
                null, new String[] {bGuid}, QqtUsers.PASSWORD).getResult());

        // The screen is opened only after signing in as b, so the list it loads is b's.
        QqtUsers.signIn(b, "受邀人");
        AppMainActivity main = familyTab();
        final ListView circles = (ListView) main.findViewById(R.id.show_myfamily_list);
        waitUntil("the invitation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(circles, R.id.my_txt_show2, name + "邀请你") != null;
            }
        });
        // The row is looked up again rather than reused from the wait, because every lookup builds
        // fresh row views.
        rowWith(circles, R.id.my_txt_show2, name + "邀请你").findViewById(R.id.bt_agreed).performClick();
        waitForToast("操作成功");
        // The join is confirmed on the server, not on screen: b's first group must now be this
        // circle.
        assertEquals(name, UMSInteractive.getInstance().getCustomGroupList(bGuid, "1", false, QqtUsers.PASSWORD)
                .getGroupList().get(0).getGroupName());

        QqtUsers.signIn(a, "圈管理员");
        MyFamilyMembActivity members = openCircle(familyTab(), name);
        click(members, R.id.third_layout);
        TextView dissolve = (TextView) members.findViewById(R.id.tv_exit_circle);
        // The label must read as dissolve for the creator. Only then does the click below dissolve
        // the circle instead of leaving it.
        assertEquals("解散亲情圈", dissolve.getText().toString());
        dissolve.performClick();
        waitForToast("解散亲情圈成功");
        // The members screen finishes itself after a successful dissolve, and b's group list is
        // then empty on the server.
        assertTrue(members.isFinishing());
        assertEquals(0, UMSInteractive.getInstance().getCustomGroupList(bGuid, "1", false, QqtUsers.PASSWORD)
                .getGroupList().size());
    }

    @Test
    public void administratorInvitesAFriendToTheCircle() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "邀请人");
        String bGuid = QqtUsers.signUp(b, "好友乙");
        QqtUsers.signIn(a, "邀请人");
        // b must be a's friend, or the picker list would not show exactly one entry.
        QqtUsers.befriend(aGuid, bGuid);
        final String name = "邀" + b.substring(5);
        // No invitee array this time, so b joins only through the picker flow below.
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(aGuid, "1", name, " ", "png", new byte[0],
                null, null, QqtUsers.PASSWORD).getResult());

        AppMainActivity main = familyTab();
        MyFamilyMembActivity members = openCircle(main, name);
        click(members, R.id.third_layout);
        click(members, R.id.relat_invite_numbber);
        InvitedNumberActivity invite = waitForStarted(members, InvitedNumberActivity.class);
        click(invite, R.id.relay_search_number);
        FamilyInviteFriend pick = waitForStarted(invite, FamilyInviteFriend.class);
        // Confirming before anything is chosen must be refused with the empty-choice toast and
        // must not close the picker.
        click(pick, R.id.btn_title);
        waitForToast("选择为空");
        final ListView friends = (ListView) pick.findViewById(R.id.adress_list);
        waitUntil("the friend list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 1;
            }
        });
        click(pick, R.id.relat_address_list);
        // Clicks row 0, the only friend, before confirming again.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        click(pick, R.id.btn_title);
        waitForToast("邀请成功");
        assertTrue(pick.isFinishing());

        QqtUsers.signIn(b, "好友乙");
        // b's invited-circle list on the server proves the invitation was sent.
        assertEquals(name, UMSInteractive.getInstance().getInvitedCustomGroupList(bGuid, "1", QqtUsers.PASSWORD)
                .getGroupList().get(0).getGroupName());
    }

    @Test
    public void renamingKeepsTheDescriptionAndRedescribingKeepsTheName() throws Exception {
        String a = newPhone();
        String aGuid = QqtUsers.signUp(a, "圈主");
        QqtUsers.signIn(a, "圈主");
        String name = "家" + a.substring(5);
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(aGuid, "1", name, "一家人", "png", new byte[0],
                null, null, QqtUsers.PASSWORD).getResult());

        MyFamilyMembActivity members = openCircle(familyTab(), name);
        click(members, R.id.third_layout);
        // Lets calls started by opening the tab finish before the rename screen is launched.
        waitForCalls();
        click(members, R.id.relat_revise_family_name);
        ReviseCircleFrendNameView rename = waitForStarted(members, ReviseCircleFrendNameView.class);
        type(rename, R.id.txt_name, name + "新");
        click(rename, R.id.btn_title);
        waitForToast("名称更换成功");
        UMSCustomGroup group = UMSInteractive.getInstance().getCustomGroupList(aGuid, "1", false, QqtUsers.PASSWORD)
                .getGroupList().get(0);
        assertEquals(name + "新", group.getGroupName());
        // The description given at creation must survive the rename, and the name must survive the
        // later redescribe.
        assertEquals("一家人", group.getGroupDescription());

        click(members, R.id.relat_describ_family);
        FamilyDescribeView describe = waitForStarted(members, FamilyDescribeView.class);
        type(describe, R.id.edt_descb, "相亲相爱的一家人");
        click(describe, R.id.btn_title);
        waitForToast("描述更换成功");
        group = UMSInteractive.getInstance().getCustomGroupList(aGuid, "1", false, QqtUsers.PASSWORD).getGroupList().get(0);
        assertEquals(name + "新", group.getGroupName());
        assertEquals("相亲相爱的一家人", group.getGroupDescription());
    }

    /**
     * Has no assertion of its own: it passes if destroying the screen while the members request is
     * still pending throws nothing.
     */
    @Test
    public void circleLeftBeforeItsMembersCame() throws Exception {
        String a = newPhone();
        String aGuid = QqtUsers.signUp(a, "圈员");
        QqtUsers.signIn(a, "圈员");
        String name = "亲" + a.substring(5);
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(aGuid, "1", name, " ", "png", new byte[0],
                null, null, QqtUsers.PASSWORD).getResult());

        AppMainActivity main = familyTab();
        ListView own = (ListView) main.findViewById(R.id.show_myfamily_list);
        waitForCircle(own, name);
        int position = positionOf(own, name);
        own.performItemClick(own.getAdapter().getView(position, null, own), position, 0);
        ActivityController<MyFamilyMembActivity> circle = Robolectric.buildActivity(MyFamilyMembActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        click(circle.get(), R.id.second_layout); // the call tab asks for the members
        circle.pause().stop().destroy();
        // The members reply arrives after destroy.
        waitForCalls();
    }

    /** Taps the joined circle of this name in the circle list. */
    private static MyFamilyMembActivity openCircle(AppMainActivity main, final String name) throws Exception {
        ListView own = (ListView) main.findViewById(R.id.show_myfamily_list);
        waitForCircle(own, name);
        int position = positionOf(own, name);
        own.performItemClick(own.getAdapter().getView(position, null, own), position, 0);
        return waitForStarted(main, MyFamilyMembActivity.class);
    }

    private static void waitForCircle(final ListView own, final String name) throws Exception {
        waitUntil("the circle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return positionOf(own, name) >= 0;
            }
        });
    }

    private static AppMainActivity familyTab() {
        // The ChioceItem value 0 is what this file uses to land on the circle list, while the
        // records tests use 6.
        Intent intent = new Intent().putExtra("ChioceItem", 0);
        return Robolectric.buildActivity(AppMainActivity.class, intent).setup().get();
    }

    /**
     * Matches only the text of the view with the given id in each row, and returns that whole row
     * so a button inside it can be clicked. Returns null when the adapter is missing or nothing
     * matches.
     */
    private static View rowWith(ListView list, int id, String text) {
        ListAdapter adapter = list.getAdapter();
        // The null check on the adapter lets a waitUntil condition run before the list has an
        // adapter, reading as no match.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View label = row == null ? null : row.findViewById(id);
            if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The list position of the joined circle with this name (the row shows the name). */
    private static int positionOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && hasText(row, name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks the view itself first, then each child in order, depth first. It stops at the first
     * TextView whose full text equals the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
