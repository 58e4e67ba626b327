/*
 * Exercises friend requests with real sign-ups. Each test creates users on fresh phone numbers,
 * acts as one to search or scan and apply, then signs in as the other to read the request list and
 * accept or refuse. applyFromSearch walks from the add-friend screen to the apply screen for one
 * number. requestList opens the new-friend screen and waits for an exact row count. Because the
 * user changes through QqtUsers.signIn between steps, each screen is built after the switch so
 * that it reads the current user's data.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.SplashScreenTest;
import com.norrebex.cloudvideo.common.activity.my.MyDimensionActivity;
import com.norrebex.cloudvideo.common.activity.my.SearchTelActivity;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtContactFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Friend requests: search by phone, apply with a verification text, the other side accepts. */
public class QqtApplyCodeActivityTest extends AppTestCase {

    @Test
    public void userAppliesByPhoneAndTheOtherAccepts() throws Exception {
        String a = newPhone();
        final String b = newPhone();
        QqtUsers.signUp(a, "申请人");
        QqtUsers.signUp(b, "接受人");
        QqtUsers.signIn(a, "申请人");

        // b must already be signed up, because applyFromSearch waits for exactly one search
        // result.
        QqtApplyCodeActivity apply = applyFromSearch(b);
        type(apply, R.id.et_description, "我是老同学");
        click(apply, R.id.tv_sure);
        waitForToast("申请成功,请等待对方确认.");
        assertTrue(apply.isFinishing());

        QqtUsers.signIn(b, "接受人");
        // Built after switching to b, so the list holds a's request. Waiting for exactly one row
        // also shows that no other request is there.
        final ListView list = requestList(1);
        // getView with a null convertView builds a fresh row, so its fields can be read and its
        // buttons clicked without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("申请人", ((TextView) row.findViewById(R.id.item_we_apply_name)).getText().toString());
        assertEquals("我是老同学", ((TextView) row.findViewById(R.id.item_we_apply_code)).getText().toString());
        // On the receiver's row, tv_add_bei_info accepts the request. The wait below passes once
        // the adapter is empty.
        row.findViewById(R.id.tv_add_bei_info).performClick();
        waitUntil("the request to be accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });

        // Still signed in as b, the contact tab of a new QqtMainActivity must eventually list the
        // applicant by name.
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_contact);
        final RecyclerView friends = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil("the new friend in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return QqtContactFragmentTest.contactNames(friends).contains("申请人");
            }
        });
    }

    @Test
    public void searchRefusesEmptyOwnAndUnknownNumbers() throws Exception {
        String a = newPhone();
        QqtUsers.signUp(a, "查找人");
        QqtUsers.signIn(a, "查找人");
        SearchTelActivity search = Robolectric.buildActivity(SearchTelActivity.class).setup().get();

        // One screen takes three inputs in turn: an empty field, the user's own number, and a
        // fresh number nobody signed up with. Each gets its own toast, and the unknown number
        // leaves the result list empty.
        click(search, R.id.btn_user);
        waitForToast("请输入手机号码");
        type(search, R.id.et_text, a);
        click(search, R.id.btn_user);
        waitForToast("无法添加自己");
        type(search, R.id.et_text, newPhone());
        click(search, R.id.btn_user);
        waitForToast("该用户未注册");
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_data)).getAdapter().getCount());
    }

    @Test
    public void emptyVerificationSendsTheHintAndAFriendCannotApplyAgain() throws Exception {
        String a = newPhone();
        String b = newPhone();
        // signUp returns the new user's guid, which the hint is checked against below.
        String aGuid = QqtUsers.signUp(a, "甲");
        QqtUsers.signUp(b, "乙");
        QqtUsers.signIn(a, "甲");

        QqtApplyCodeActivity apply = applyFromSearch(b);
        String hint = ((TextView) apply.findViewById(R.id.et_description)).getHint().toString();
        // The default hint is 我是 followed by the end of the applicant's guid. substring(2) drops
        // those two characters, and the rest must be a suffix of aGuid.
        assertTrue(hint.startsWith("我是") && aGuid.endsWith(hint.substring(2)));
        // Applies with the description left empty. The receiver then sees the hint text as the
        // verification text.
        click(apply, R.id.tv_sure);
        waitForToast("申请成功,请等待对方确认.");

        QqtUsers.signIn(b, "乙");
        final ListView list = requestList(1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(hint, ((TextView) row.findViewById(R.id.item_we_apply_code)).getText().toString());
        row.findViewById(R.id.tv_add_bei_info).performClick();
        waitUntil("the request to be accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });

        QqtUsers.signIn(a, "甲");
        // Once b has accepted, a second apply from a to b gets the toast for existing friends.
        QqtApplyCodeActivity again = applyFromSearch(b);
        click(again, R.id.tv_sure);
        waitForToast("已经是好友");
    }

    @Test
    public void refusedApplicantSeesTheRefusalAndAppliesAgain() throws Exception {
        String a = newPhone();
        String b = newPhone();
        QqtUsers.signUp(a, "被拒人");
        QqtUsers.signUp(b, "拒绝人");
        QqtUsers.signIn(a, "被拒人");
        QqtApplyCodeActivity apply = applyFromSearch(b);
        click(apply, R.id.tv_sure);
        waitForToast("申请成功,请等待对方确认.");

        QqtUsers.signIn(b, "拒绝人");
        ListView list = requestList(1);
        // On the receiver's row, tv_add_canel refuses the request.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_add_canel).performClick();
        // A final copy is needed because the anonymous Callable can only capture final locals, and
        // list is reassigned below.
        final ListView refused = list;
        waitUntil("the request to leave the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.getAdapter().getCount() == 0;
            }
        });

        QqtUsers.signIn(a, "被拒人");
        // Back as a, the list shows a's own refused request, naming the refuser and showing the
        // refusal text in tv_add_bei_info.
        list = requestList(1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("拒绝人", ((TextView) row.findViewById(R.id.item_we_apply_name)).getText().toString());
        assertEquals("已拒绝", ((TextView) row.findViewById(R.id.tv_add_bei_info)).getText().toString());
        // Clicking the row applies again. The one-row wait as b below confirms that the new
        // request arrived.
        row.findViewById(R.id.item_add_onclick).performClick();
        waitForToast("加入好友申请已发出");

        QqtUsers.signIn(b, "拒绝人");
        list = requestList(1);
        assertEquals("被拒人", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_we_apply_name)).getText().toString());
    }

    /** "My" → my QR code shows the user's code; another user scans it on the add-friend screen and applies. */
    @Test
    public void userAppliesByScanningTheOthersOwnCode() throws Exception {
        String a = newPhone();
        String b = newPhone();
        QqtUsers.signUp(a, "扫码人");
        QqtUsers.signUp(b, "码主人");
        QqtUsers.signIn(b, "码主人");
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_my);
        waitForCalls();
        click(main, R.id.rel_myscan);
        MyDimensionActivity mine = waitForStarted(main, MyDimensionActivity.class);
        // the code is drawn once the user's picture, its logo, has loaded
        final ImageView shown = (ImageView) mine.findViewById(R.id.cImageView);
        // A one-element array lets the anonymous Callable hand the decoded text out, since a
        // captured local String cannot be assigned inside it.
        final String[] read = new String[1];
        waitUntil("the QR code drawn", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the image view holds a bitmap, or until that bitmap decodes as a QR code,
                // the condition returns false and the wait goes on.
                if (!(shown.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();
                // The array holds one ARGB int per pixel, read with a stride equal to the width;
                // for example, a 400×400 code needs 160000 ints.
                int[] pixels = new int[code.getWidth() * code.getHeight()];
                code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
                try {
                    read[0] = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
                } catch (ReaderException e) {
                    return false;
                }
                return true;
            }
        });
        String text = read[0];

        QqtUsers.signIn(a, "扫码人");
        QqtAddFriendsActivity add = Robolectric.buildActivity(QqtAddFriendsActivity.class).setup().get();
        click(add, R.id.rel_scan);
        // The text decoded from b's code is passed to the add-friend screen through
        // SplashScreenTest.scan, and a confirmation dialog naming b is expected after it.
        SplashScreenTest.scan(add, text);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确认申请“码主人”加好友吗！", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("好友申请已发出");

        QqtUsers.signIn(b, "码主人");
        ListView requests = requestList(1);
        assertEquals("扫码人", ((TextView) requests.getAdapter().getView(0, null, requests)
                .findViewById(R.id.item_we_apply_name)).getText().toString());
    }

    /** The new-friend screen once its three lists have loaded with this many rows. */
    private static ListView requestList(final int rows) throws Exception {
        QqtApplyActivity requests = Robolectric.buildActivity(QqtApplyActivity.class).setup().get();
        final ListView list = (ListView) requests.findViewById(R.id.lw_we_apply);
        // The count must match exactly, so a leftover or duplicate request keeps the condition
        // from holding.
        waitUntil(rows + " rows of requests", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /** Opens the add-friend screen, searches the phone number and opens the apply screen of the one found. */
    static QqtApplyCodeActivity applyFromSearch(String phone) throws Exception {
        QqtAddFriendsActivity add = Robolectric.buildActivity(QqtAddFriendsActivity.class).setup().get();
        click(add, R.id.rel_search);
        SearchTelActivity search = waitForStarted(add, SearchTelActivity.class);
        type(search, R.id.et_text, phone);
        click(search, R.id.btn_user);
        final ListView found = (ListView) search.findViewById(R.id.lv_data);
        // Waits for exactly one result. Clicking position 0 then opens the apply screen for that
        // user.
        waitUntil("the search result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() == 1;
            }
        });
        found.performItemClick(null, 0, 0);
        return waitForStarted(search, QqtApplyCodeActivity.class);
    }
}
