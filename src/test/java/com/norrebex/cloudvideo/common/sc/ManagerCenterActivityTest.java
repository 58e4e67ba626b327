package com.norrebex.cloudvideo.common.sc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** The manager center page the portal builds open from their start or "my" screen. */
public class ManagerCenterActivityTest extends AppTestCase {
    @Test
    public void eachBuildOpensAPackagedPage() throws Exception {
        for (String build : new String[] {"com.norrebex.cloudvideo.shanxi", "com.norrebex.cloudvideo.huailai.jiandang",
                "com.norrebex.cloudvideo.xingcun.jialing.jz", "com.norrebex.cloudvideo.yibin"}) {
            // The static package name is set before each build because the activity chooses its
            // page when it is created.
            MainApp.mPackageNanme = build;
            ManagerCenterActivity screen = Robolectric.buildActivity(ManagerCenterActivity.class).setup().get();
            String url = shadowOf((WebView) screen.findViewById(R.id.eWebView)).getLastLoadedUrl();
            assertOpens(build, url);
        }
    }

    @Test
    public void baodingPageHasTheAppBridge() throws Exception {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.baoding";
        ManagerCenterActivity screen = Robolectric.buildActivity(ManagerCenterActivity.class).setup().get();
        // For this build the WebView is the first child of a container, not the eWebView the other
        // builds use.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.managerCenterAgentWebViewID)).getChildAt(0);
        assertOpens("baoding", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("cloudVideo") instanceof CloudVideoJavascriptInterface);
    }

    /** The page the WebView would open for this address (its query and route left aside) is packaged. */
    private static void assertOpens(String build, String url) throws Exception {
        String prefix = "file:///android_asset/";
        assertTrue(build + ": " + url, url.startsWith(prefix));
        String path = url.substring(prefix.length()).split("[?#]")[0];
        // Opening the asset is the check itself. Close only releases the stream.
        InputStream page = RuntimeEnvironment.getApplication().getAssets().open(path);
        page.close();
    }
}
