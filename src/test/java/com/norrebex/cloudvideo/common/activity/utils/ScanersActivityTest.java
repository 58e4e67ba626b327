/*
 * Tests binding a set-top box by scanning a JSON code that carries the box GUID and a name. The
 * main test goes from the account relation screen's add button through the scanner started for a
 * result. It then lays the screen out until the bound box shows as one row with its name, id and
 * main-account label. It unbinds the box with the row's button and waits until the list is empty.
 * Other tests check refusals: a box already bound to another user, an unknown box, and a user who
 * already has a box. signedIn and freeBox are also called by other screen tests.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Binding a set-top box by scanning its account code, the binding list and unbinding. */
public class ScanersActivityTest extends AppTestCase {

    /**
     * Freed before each test that binds it, so a scan finds it unbound.
     */
    static final String BOX = "stb0000000000000000000000000002";

    /** "My" → set-top box: the add button's scan binds the box, and the list shows it on return. */
    @Test
    public void scanningBoxCodeBindsItAndTheListShowsIt() throws Exception {
        signedIn();
        freeBox(BOX);
        final AccountRelationActivity list = Robolectric.buildActivity(AccountRelationActivity.class).setup().get();
        click(list, R.id.tv_add);
        // scanAndReturn takes the scanner request that the add click started, so the click must
        // come first.
        scanAndReturn(list, boxCode(BOX));

        final ListView rows = (ListView) list.findViewById(R.id.STBInfoListView);
        waitUntil("the bound box in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list makes child rows only when laid out, so each poll lays the screen out
                // before counting.
                layOut(list);
                return rows.getChildCount() == 1;
            }
        });
        View row = rows.getChildAt(0);
        assertEquals("卧室机顶盒", ((TextView) row.findViewById(R.id.txt_stb_name)).getText().toString());
        assertEquals(BOX, ((TextView) row.findViewById(R.id.tv_tsb_id)).getText().toString());
        assertEquals("主账号", ((TextView) row.findViewById(R.id.txt_stb_user_type)).getText().toString());
        // The empty-list view is hidden once a box is listed.
        assertEquals(View.GONE, list.findViewById(R.id.ll_wu).getVisibility());

        row.findViewById(R.id.btn_stb_break).performClick();
        waitForToast("解除成功");
        waitUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 0 && list.findViewById(R.id.ll_wu).getVisibility() == View.VISIBLE;
            }
        });
        // After the unbind, the service no longer reports any account bound to the box.
        assertFalse(UMSInteractive.getInstance().getBindSTBAccount("", BOX).isHasBindedAccount());
    }

    @Test
    public void boxBoundToSomeoneElseIsRefused() throws Exception {
        // The first account becomes the other owner; the second signedIn call below switches to a
        // new user.
        String other = signedIn();
        freeBox(BOX);
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(other), "", BOX);
        signedIn();
        ScanersActivity scan = Robolectric.buildActivity(ScanersActivity.class).setup().get();
        scan.onScanQRCodeSuccess(boxCode(BOX));
        waitForToast("该机顶盒已经被绑定.");
        // This refusal keeps the scanner open, while the unknown-box case finishes it.
        assertFalse(scan.isFinishing());
        // Only the other user is still bound.
        assertEquals(1, UMSInteractive.getInstance().getBindSTBAccount("", BOX).getBindUserArray().size());
    }

    @Test
    public void codeOfNoBoxIsRefused() throws Exception {
        signedIn();
        ScanersActivity scan = Robolectric.buildActivity(ScanersActivity.class).setup().get();
        scan.onScanQRCodeSuccess(boxCode("nosuchbox"));
        waitForToast("关联失败:机顶盒编号错误");
        assertTrue(scan.isFinishing());
    }

    @Test
    public void userWithABoxCannotBindASecond() throws Exception {
        String me = signedIn();
        freeBox(BOX);
        // Binds the user to another box first, so the scan of BOX hits the one-box rule.
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", "stb0000000000000000000000000001");
        ScanersActivity scan = Robolectric.buildActivity(ScanersActivity.class).setup().get();
        scan.onScanQRCodeSuccess(boxCode(BOX));
        waitForToast("用户只能绑定一个机顶盒,请先进行解绑.");
        assertFalse(UMSInteractive.getInstance().getBindSTBAccount("", BOX).isHasBindedAccount());
        // Unbinds again, so the other box is free for later tests that bind it.
        UMSInteractive.getInstance().unbindAccount(CloudServer.userGuid(me), "stb0000000000000000000000000001");
    }

    /** The scanner the screen started for a result reads the code, binds the box and hands back to the screen. */
    public static void scanAndReturn(Activity from, String code) throws Exception {
        // The scanner is built from the intent the screen started and given that screen as caller,
        // so its result answers that request.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ScanersActivity scan = Robolectric.buildActivity(ScanersActivity.class, request.intent).setup().get();
        shadowOf(scan).setCallingActivity(from.getComponentName());
        scan.onScanQRCodeSuccess(code);
        waitForToast("关联成功");
        assertTrue(scan.isFinishing());
        // Passes the scanner's result back to the calling screen with the request intent, as the
        // system would after the scanner finishes.
        shadowOf(from).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** Lays the screen out as a frame would, so that lists make their rows. */
    public static void layOut(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout give the decor a fixed frame, so list views
        // have a height to fill with rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static String boxCode(String guid) {
        // The code is JSON with type account, the box GUID and a name; that name is what the list
        // row later shows.
        return "{\"type\":\"account\",\"GUID\":\"" + guid + "\",\"name\":\"卧室机顶盒\"}";
    }

    /** A new account, signed in as the login screen leaves it; gives the phone number. */
    public static String signedIn() throws Exception {
        // Each call creates a new account, so callers get a fresh user each time.
        String phone = newAccount("abc12345");
        signIn(phone, "abc12345");
        return phone;
    }

    /** Unbinds whoever holds the box, so that a scan finds it free. */
    public static void freeBox(String box) {
        GetUmsBindSTBAccountResult bound = UMSInteractive.getInstance().getBindSTBAccount("", box);
        // A box may come back with no user array at all, hence the null check before the loop.
        if (bound.getBindUserArray() != null) {
            for (GetUmsBindSTBAccountResult.BindUserArrayBean user : bound.getBindUserArray()) {
                UMSInteractive.getInstance().unbindAccount(user.getGUID(), box);
            }
        }
    }
}
