/*
 * Tests two ways of sharing a camera. In the first, the owner befriends a new account, shares the
 * second camera with it from the friends screen, and the shared-group count goes from 0 to 1. The
 * friend then signs in and finds a shared-camera entry listing that camera with its sharer. In the
 * second, a public share asks for a duration in a dialog and then hands a link holding the
 * camera's serial to the system share chooser.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Sharing a camera with a friend, who then finds it among the shared cameras. */
public class KanJiaBaoShareMainActivityTest extends AppTestCase {
    @Before
    public void cameraVariant() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    @Test
    public void friendSeesTheSharedCamera() throws Exception {
        // The friend's account is made before the owner signs in, so the owner's session is the
        // active one for the sharing steps.
        String friend = newAccount("abc12345");
        String me = KanJiaBaoMainFragmentTest.owner();
        // The friendship must exist on the server before sharing: the owner sends the request and
        // the friend accepts it.
        UMSInteractive.getInstance().addFriend(CloudServer.userGuid(me), CloudServer.userGuid(friend), me);
        UMSInteractive.getInstance().processFriendRequest(CloudServer.userGuid(friend), CloudServer.userGuid(me), friend, true);
        UMSGetIpcInfoResult.Ipc camera = KanJiaBaoMainFragmentTest.cameras().getIpc()[1];
        ArrayList<String> boxUsers = new ArrayList<String>();
        boxUsers.add(CloudServer.userGuid(me));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoShareMainActivity.class)
                .putExtra("DeviceGUID", camera.getDeviceGUID())
                .putExtra("DeviceSN", camera.getSn())
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.kanJiaBaoSTBUserGUIDsType), boxUsers);
        KanJiaBaoShareMainActivity share = Robolectric.buildActivity(KanJiaBaoShareMainActivity.class, intent).setup().get();

        click(share, R.id.shareFriendsViewId);
        final KanJiaBaoShareFriendsActivity friends = waitForStarted(share, KanJiaBaoShareFriendsActivity.class);
        final RecyclerView rows = (RecyclerView) friends.findViewById(R.id.shareFriendsRecyclerViewId);
        waitUntil("the two groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(friends);
                // The list starts with two group headers: the friends already shared with, and the
                // others.
                return rows.getChildCount() == 2;
            }
        });
        // No friend has been shared with yet, so the first header counts 0.
        assertEquals("已分享好友（0）", text(rows.getChildAt(0), R.id.shareMainTitleViewId));
        // Clicking the second header expands its friends below the two headers.
        rows.getChildAt(1).performClick();
        ScanersActivityTest.layOut(friends);
        View friendRow = null;
        // Rows from index 2 on are friend rows. The one whose number matches the friend is kept,
        // and a later match would replace an earlier one.
        for (int i = 2; i < rows.getChildCount(); i++) {
            if (friend.equals(text(rows.getChildAt(i), R.id.shareChildTelViewId))) {
                friendRow = rows.getChildAt(i);
            }
        }
        assertEquals("分享", text(friendRow, R.id.shareChildButtonViewId));
        friendRow.findViewById(R.id.shareChildButtonViewId).performClick();
        waitUntil("the friend in the shared group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(friends);
                // The server-side share moves the friend into the first group, whose count becomes
                // 1.
                return "已分享好友（1）".equals(text(rows.getChildAt(0), R.id.shareMainTitleViewId));
            }
        });

        // the friend's camera screen offers the shared cameras
        signIn(friend, "abc12345");
        // Now signed in as the friend, the camera screen lists only the one shared-camera entry,
        // since the friend owns no box.
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        final RecyclerView boxes = (RecyclerView) main.findViewById(R.id.kanJiaBaoUserRecyclerViewID);
        waitUntil("the shared entry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(main);
                return boxes.getChildCount() == 1;
            }
        });
        assertEquals("分享监控", text(boxes.getChildAt(0), R.id.kanJiaBaoUserNameTextViewId));
        boxes.getChildAt(0).performClick();
        final RecyclerView cameras = (RecyclerView) main.findViewById(R.id.kanJiaBaoInfoRecyclerViewID);
        waitUntil("the shared camera", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(main);
                return cameras.getChildCount() == 1;
            }
        });
        // Shared cameras carry their name followed by a separator and the sharer, so only the
        // prefix is checked.
        assertTrue(text(cameras.getChildAt(0), R.id.kanJiaBaoCameraNameTextViewId).startsWith("客厅摄像头--分享人:"));
    }

    @Test
    public void publicShareHandsItsPageToTheShareSheet() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        UMSGetIpcInfoResult.Ipc camera = KanJiaBaoMainFragmentTest.cameras().getIpc()[0];
        // Without the box-users extra, only the public share path is used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoShareMainActivity.class)
                .putExtra("DeviceGUID", camera.getDeviceGUID())
                .putExtra("DeviceSN", camera.getSn());
        final KanJiaBaoShareMainActivity share = Robolectric.buildActivity(KanJiaBaoShareMainActivity.class, intent).setup().get();

        click(share, R.id.sharePublicViewId);
        waitUntil("the duration sheet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Picking a duration in the sheet is what triggers the share.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10天").performClick();
        // A one-element array lets the anonymous callback hand the started intent back out, since
        // captured locals must be final.
        final Intent[] chooser = new Intent[1];
        waitUntil("the share sheet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chooser[0] = shadowOf(share).getNextStartedActivity();
                return chooser[0] != null;
            }
        });
        // The app wraps its send intent in a chooser; the inner intent travels in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold a media share path containing the camera's serial.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/media/share/" + camera.getSn() + "/"));
    }


    /**
     * Reads a TextView's text inside a row by its id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
