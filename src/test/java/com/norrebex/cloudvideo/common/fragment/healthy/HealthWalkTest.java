/*
 * Drives the main screen's health tab: a fresh user signs up and in, the tab is clicked, and the
 * attached HealthWalk fragment is found so that its web view's shadow can be checked. In order, it
 * checks the bundled page load, a scan message on the default EventBus becoming a javascript: call
 * on the same web view, and the back key going into the page's history.
 */
package com.norrebex.cloudvideo.common.fragment.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.bean.Message;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The health-walk tab of the main screen: the local health page, scan results handed to it, back in the page. */
public class HealthWalkTest extends AppTestCase {

    @Test
    public void healthTabShowsThePageAndPassesScanResultsToIt() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "走路人");
        QqtUsers.signIn(phone, "走路人");
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        click(main, R.id.third_layout);
        // The loop keeps the last HealthWalk among the attached fragments. If none is attached,
        // tab stays null and the shadowOf call below throws.
        HealthWalk tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HealthWalk) {
                tab = (HealthWalk) f;
            }
        }
        ShadowWebView page = shadowOf(tab.eWebView);
        assertEquals("file:///android_asset/www/index.html", page.getLastLoadedUrl());

        // the scanner's result, as the main screens post it
        EventBus.getDefault().post(new Message<String>().setMsg_id(Message.MsgId.MSG_SCAN_HEALTHWALK).setData("步数100"));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:funFromjs('"));
        assertTrue(page.getLastLoadedUrl().contains("100"));

        // Two history entries give the page a previous entry for the back key below to return to.
        page.pushEntryToHistory("file:///android_asset/www/index.html");
        page.pushEntryToHistory("file:///android_asset/www/index.html#/detail");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Advancing the main looper 300 ms lets any delayed handling of the back press run before
        // the goBack calls are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, page.getGoBackInvocations());
    }
}
