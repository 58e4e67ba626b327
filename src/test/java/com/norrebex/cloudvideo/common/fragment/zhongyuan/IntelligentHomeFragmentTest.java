/*
 * Switches MainApp to the zhongyuan package before building TopMainActivity. It then checks that
 * the intelligent-home tab button is visible and that clicking it attaches an
 * IntelligentHomeFragment. That fragment's web view must load the portal's intelligent-home route
 * with the cloudVideo bridge installed, and moving to the first tab must pause it.
 */
package com.norrebex.cloudvideo.common.fragment.zhongyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The zhongyuan build's intelligent-home tab: the portal's page, paused while another tab shows. */
public class IntelligentHomeFragmentTest extends AppTestCase {
    @Test
    public void intelligentHomeTabShowsItsPage() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "住户");
        QqtUsers.signIn(phone, "住户");
        // Set after sign-in but before the activity is built, so the activity is created under the
        // zhongyuan package name.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.zhongyuan";
        TopMainActivity main = Robolectric.buildActivity(TopMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.IntelligentHomeViewId).getVisibility());
        click(main, R.id.IntelligentHomeViewId);
        IntelligentHomeFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntelligentHomeFragment) {
                tab = (IntelligentHomeFragment) f;
            }
        }
        ShadowWebView page = shadowOf(tab.eWebView);
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/intelligent-home", page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("cloudVideo") instanceof CloudVideoJavascriptInterface);

        // Switching to the first tab must pause the hidden tab's web view.
        click(main, R.id.first_layout);
        assertTrue(page.wasOnPauseCalled());
    }
}
