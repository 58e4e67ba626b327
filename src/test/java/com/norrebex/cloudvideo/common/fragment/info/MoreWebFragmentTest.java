/*
 * Hosts MoreWebFragment alone in a bare FragmentActivity, so only the fragment itself is
 * exercised: its bundled page load, the javascript call made from an EventBus scan message, and
 * the cloudVideo bridge starting the live viewer. The page load is polled for because it follows a
 * post from the fragment's worker thread. The scan message only needs the main looper idled.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.activity.live.LiveViewerActivity;
import com.norrebex.cloudvideo.common.bean.Message;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

public class MoreWebFragmentTest extends AppTestCase {

    @Test
    public void morePageLoadsTheBundledPortalAndGetsScanResults() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreWebFragment more = new MoreWebFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        final ShadowWebView page = shadowOf(more.eWebView);
        // the page is loaded once the fragment's worker thread has posted
        waitUntil("the bundled page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "file:///android_asset/www/index.html".equals(page.getLastLoadedUrl());
            }
        });

        EventBus.getDefault().post(new Message().setMsg_id(Message.MsgId.MSG_SCAN_HEALTHWALK).setData("ab 1"));
        // Idling the main looper runs whatever the scan message queued, so the last loaded URL is
        // current when compared.
        shadowOf(Looper.getMainLooper()).idle();
        // "扫描结果：ab 1" with everything but letters and digits as \\u escapes
        assertEquals("javascript:funFromjs('\\u626b\\u63cf\\u7ed3\\u679c\\uff1aab\\u00201')", page.getLastLoadedUrl());

        // the page's "watch" link calls the bridge
        CloudVideoJavascriptInterface bridge = (CloudVideoJavascriptInterface) page.getJavascriptInterface("cloudVideo");
        // Seven string arguments go to the bridge. On the started intent only the room id is
        // checked, and there must be no ip extra even though the URL names a host.
        bridge.watchLive("http://127.0.0.1:18080/media/live/room1", "村晚", "主播", "room1", "guest1", "2", "410100");
        Intent watch = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveViewerActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("room1", watch.getStringExtra("roomId"));
        assertTrue(!watch.hasExtra("ip"));
        // Removes the fragment from the host before the test ends.
        host.getSupportFragmentManager().beginTransaction().remove(more).commitNow();
    }
}
