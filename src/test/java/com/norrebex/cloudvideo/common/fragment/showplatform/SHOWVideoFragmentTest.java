/*
 * Tests the village build's fourth tab on TopMainActivity, with MainApp's package name set to the
 * village variant before each test builds the activity. With credentials stored in AppConfig, the
 * tab loads the portal's live route, and its cloudVideo bridge starts ShortVideoRecordActivity for
 * a result. Feeding a result back then makes the page receive a window.systemEvent call. Without
 * credentials, clicking the same tab attaches no SHOWVideoFragment.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoRecordActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class SHOWVideoFragmentTest extends AppTestCase {
    /**
     * Runs before each test, so both tests see the village package name when TopMainActivity is
     * built.
     */
    @Before
    public void variantWithLiveTab() {
        // the village build shows the H5 live page on its fourth tab
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.huailai.village";
    }

    @Test
    public void liveTabLoadsItsPortalPageAndItsBridgeOpensTheRecorder() throws Exception {
        // The login name and password are stored in AppConfig before the activity is built. The
        // second test builds the activity without them and gets no tab.
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserLoginName("13900000001");
        config.setUserLoginPassword("abc12345");
        TopMainActivity top = Robolectric.buildActivity(TopMainActivity.class).setup().get();
        click(top, R.id.four_layout);
        SHOWVideoFragment tab = findTab(top);
        ShadowWebView page = shadowOf(tab.eWebView);
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/live", page.getLastLoadedUrl());

        CloudVideoJavascriptInterface bridge = (CloudVideoJavascriptInterface) page.getJavascriptInterface("cloudVideo");
        // Of these arguments, two are checked on the started intent: 30 must arrive as the maximum
        // video duration and 410100 as the area id.
        bridge.recordShortVideo("user1", "2", "abc12345", 30, "1", "c1", "w1", "1", "", "410100", "s", "ss");
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(ShortVideoRecordActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1100, started.requestCode);
        assertEquals(30, started.intent.getIntExtra(ShortVideoRecordActivity.INTENT_MAX_VIDEO_DURATION_KEY, 0));
        assertEquals("410100", started.intent.getStringExtra(ShortVideoRecordActivity.INTENT_AREAID_KEY));

        // a published video brings the page its "page enter" event
        shadowOf(top).receiveResult(started.intent, 1101, new Intent());
        // The result is delivered with result code 1101 and an empty intent, and the page's last
        // load must then be a systemEvent call carrying which 2001.
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:window.systemEvent"));
        assertTrue(page.getLastLoadedUrl().contains("'which': 2001"));
    }

    @Test
    public void tabsOtherThanHomeAskToSignInFirst() throws Exception {
        TopMainActivity top = Robolectric.buildActivity(TopMainActivity.class).setup().get();
        click(top, R.id.four_layout);
        assertNull(findTab(top));
    }

    /**
     * Returns the first attached SHOWVideoFragment, or null when the tab was never shown; the
     * second test asserts that null.
     */
    private static SHOWVideoFragment findTab(TopMainActivity top) {
        for (android.support.v4.app.Fragment f : top.getSupportFragmentManager().getFragments()) {
            if (f instanceof SHOWVideoFragment) {
                return (SHOWVideoFragment) f;
            }
        }
        return null;
    }
}
