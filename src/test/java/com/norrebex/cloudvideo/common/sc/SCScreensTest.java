/*
 * Drives the village build's screens in Robolectric. Each test picks a build by package name, and
 * most sign a new phone user up and in before building an activity. It then clicks and types into
 * the activity's views through the base class's helpers and checks what the shadows recorded. Web
 * tabs and web screens are checked through their ShadowWebView: the last URL loaded, the
 * "cloudVideo" JavaScript interface, and how many times back reached goBack after history entries
 * were pushed. The call-log tests register an in-memory provider for the call-log authority and
 * share openCallLog, which grants the permission, opens the screen, picks the only entry and
 * confirms the dialog.
 */
package com.norrebex.cloudvideo.common.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.UserRegisterActivity;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The village build's portal tabs and the screens they open: web pages, "my area", the call log. */
public class SCScreensTest extends AppTestCase {
    /**
     * Runs before every test, so each one starts with the yibin package name even when an earlier
     * test switched it to another build; tests that need a different build overwrite it in their
     * own body.
     */
    @Before
    public void villageBuild() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.yibin";
    }

    /**
     * Robolectric's shadow of the page's web view, which records the URLs loaded, the JavaScript
     * interfaces added, the pushed history and each goBack call; the assertions read all of these
     * through it.
     */
    private static ShadowWebView page(EWebView webView) {
        return shadowOf(webView);
    }

    /**
     * Finds the first attached fragment that is an instance of the tab class and reads its
     * eWebView field by reflection. getField only sees public fields, so the tab must keep that
     * field public or the lookup throws NoSuchFieldException. When no such fragment is attached,
     * the AssertionError names the tab so the failing click is easy to spot.
     */
    private static EWebView pageOf(SCMainActivity main, Class<? extends Fragment> tab) throws Exception {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (EWebView) f.getClass().getField("eWebView").get(f);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /**
     * Sends the back key straight to onKeyDown, skipping dispatch through the window. It then
     * moves the main looper's clock 300 ms ahead, so work the activity posts or delays within that
     * time runs before the test checks the result.
     */
    private static void pressBack(android.app.Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void tabsShowTheirPortalPagesAndBackGoesBackInThePage() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "村民");
        QqtUsers.signIn(phone, "村民");
        SCMainActivity main = Robolectric.buildActivity(SCMainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so the tab fragments and their
        // first page loads are in place before pageOf looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        EWebView home = pageOf(main, SCMainFragment.class);
        // The home tab loads the default H5 address with the #/home route; each tab checked below
        // differs only in the route after #.
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home", page(home).getLastLoadedUrl());
        assertTrue(page(home).getJavascriptInterface("cloudVideo") instanceof CloudVideoJavascriptInterface);

        click(main, R.id.xcgb_layout);
        EWebView radio = pageOf(main, SCRadioFragment.class);
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/radio", page(radio).getLastLoadedUrl());
        // Leaving the home tab paused its web view.
        assertTrue(page(home).wasOnPauseCalled());

        // the user follows a link in the page, then presses back
        page(radio).pushEntryToHistory(MainApp.mDEFAULT_H5URL_ADDRESS + "#/radio");
        // With two entries in the page's history there is somewhere to go back to, so the back
        // press below should be taken by the page.
        page(radio).pushEntryToHistory(MainApp.mDEFAULT_H5URL_ADDRESS + "#/radio/item");
        pressBack(main);
        // Exactly one goBack call for one press, made on the radio page's web view.
        assertEquals(1, page(radio).getGoBackInvocations());

        click(main, R.id.bmfw_layout);
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/public-service", page(pageOf(main, SCPublicFragment.class)).getLastLoadedUrl());
    }

    @Test
    public void callButtonCallsTheNumberTyped() throws Exception {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.xingcun"; // a build with the call pad tab
        String phone = newPhone();
        QqtUsers.signUp(phone, "村民");
        QqtUsers.signIn(phone, "村民");
        SCMainActivity main = Robolectric.buildActivity(SCMainActivity.class).setup().get();
        // Opens the call pad tab; the minutes-left label is filled in later, so the test waits for
        // it before dialling.
        click(main, R.id.ddh_layout);
        final TextView time = (TextView) main.findViewById(R.id.tv_time);
        // waitUntil polls this check; each poll calls waitForCalls first, then passes once the
        // time label ends with 分钟.
        waitUntil("the minutes left", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForCalls();
                return time.getText().toString().endsWith("分钟");
            }
        });
        type(main, R.id.phone_edt, "13800001111");
        click(main, R.id.btn_call);
        // The call counts as placed once VoiceWaitActivity is started.
        waitForStarted(main, VoiceWaitActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "村民");
        // The user is signed up but not signed in, so the login screen itself is under test.
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        type(login, R.id.username, phone);
        // The password is still empty here, which must give the empty-fields toast.
        click(login, R.id.login);
        waitForToast("用户登录:用户名和用户密码不能为空");
        type(login, R.id.password, "wrong123");
        click(login, R.id.login);
        waitForToast("用户名或密码错误，请重新输入！");
        // After both refusals the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationOpensAgainFromTheLoginScreen() throws Exception {
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        // Two rounds: the register screen must open again after back closed the first one.
        for (int i = 0; i < 2; i++) {
            click(login, R.id.register_now);
            UserRegisterActivity register = waitForStarted(login, UserRegisterActivity.class);
            click(register, R.id.iv_back);
            assertTrue(register.isFinishing());
        }
    }

    /** The guide's terms links open in the web screen; back steps back through the page's own links. */
    @Test
    public void guideLinkOpensInTheWebScreen() throws Exception {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.xingcun";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCGuideActivity.class);
        intent.putExtra("view", "login");
        // Setting up the guide with this intent shows a terms dialog, taken below as the latest
        // alert dialog.
        SCGuideActivity guide = Robolectric.buildActivity(SCGuideActivity.class, intent).setup().get();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        terms.findViewById(R.id.text_user_rule).performClick();
        SCSecWebActivity web = waitForStarted(guide, SCSecWebActivity.class);
        // The web screen gets its address in the securl extra and must load exactly that URL.
        String url = web.getIntent().getStringExtra("securl");
        assertTrue(url.endsWith("/docs/service_sxc.html"));
        assertEquals(url, page(web.eWebView).getLastLoadedUrl());
        assertTrue(page(web.eWebView).getJavascriptInterface("cloudVideo") instanceof CloudVideoJavascriptInterface);

        page(web.eWebView).pushEntryToHistory(url);
        page(web.eWebView).pushEntryToHistory(url + "#section");
        // The URL plus its #section entry give the history one step back, so back should go to the
        // page and leave the screen open.
        pressBack(web);
        assertEquals(1, page(web.eWebView).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void myAreaShowsTheAreaPage() throws Exception {
        // Built without signing in; the area page still loads from the default H5 address.
        SCMyAreaActivity area = Robolectric.buildActivity(SCMyAreaActivity.class).setup().get();
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/my-area", page(area.eWebView).getLastLoadedUrl());
        assertTrue(page(area.eWebView).getJavascriptInterface("cloudVideo") instanceof CloudVideoJavascriptInterface);
    }

    /** The phone's call log, as the system's provider gives it. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Returning true marks the provider as created successfully.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, selection, arguments and sort order, and answers in whatever
            // columns the screen asks for. MatrixCursor.addRow throws unless the projection has
            // exactly three columns, which get the number, the name and the time in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A single row, so the screen's list holds one item, as openCallLog asserts.
            cursor.addRow(new Object[] {"13800001111", "张三", 1700000000000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Grants READ_CALL_LOG and registers CallLogProvider under the call-log authority before the
     * activity is built, because the list is already checked right after setup. It then clicks the
     * only entry and presses the positive button of the dialog that click opens. Finally it idles
     * the main looper, so whatever that button posts has run when the caller checks.
     */
    private static SCReadCallActivity openCallLog(int remindTime) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCReadCallActivity.class);
        intent.putExtra("userid", "");
        intent.putExtra("remindtime", remindTime);
        SCReadCallActivity calls = Robolectric.buildActivity(SCReadCallActivity.class, intent).setup().get();
        ListView list = (ListView) calls.findViewById(R.id.sc_read_call_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    /** The call pad's call-log key opens this screen with the remaining minutes; a number is called over the net. */
    @Test
    public void numberFromTheCallLogIsCalled() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "村民");
        QqtUsers.signIn(phone, "村民");
        SCReadCallActivity calls = openCallLog(600);
        // remindtime 600 shows as 10 minutes: 600 / 60 = 10, so the extra is counted in seconds.
        assertEquals("剩余通话时长:10分钟", ((TextView) calls.findViewById(R.id.sc_read_call_time)).getText().toString());
        // Confirming the dialog with minutes left starts the voice wait screen.
        waitForStarted(calls, VoiceWaitActivity.class);
    }

    @Test
    public void noMinutesLeftRefusesTheCall() throws Exception {
        // No one is signed in and no minutes are left, so confirming gives a refusal toast instead
        // of a call.
        openCallLog(0);
        waitForToast("暂无通话时长，无法拨打网络电话");
    }
}
