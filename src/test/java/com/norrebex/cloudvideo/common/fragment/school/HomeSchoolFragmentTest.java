/*
 * Signs a fresh user in, opens the main screen's home-school tab and finds the attached
 * HomeSchoolFragment. Its web view must load MainApp's portal address with the home-school route.
 * Once history has a previous entry, a back key press on the activity must become exactly one
 * goBack on that web view.
 */
package com.norrebex.cloudvideo.common.fragment.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The home-school tab of the main screen: the portal's home-school page, back in the page. */
public class HomeSchoolFragmentTest extends AppTestCase {

    @Test
    public void homeSchoolTabShowsItsPageAndBackGoesBackInIt() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "家长");
        QqtUsers.signIn(phone, "家长");
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        click(main, R.id.home_school_layout);
        // Stays null if no HomeSchoolFragment is attached, in which case the shadowOf call below
        // throws.
        HomeSchoolFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeSchoolFragment) {
                tab = (HomeSchoolFragment) f;
            }
        }
        ShadowWebView page = shadowOf(tab.eWebView);
        assertEquals(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-school", page.getLastLoadedUrl());

        page.pushEntryToHistory(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-school");
        page.pushEntryToHistory(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-school/notice");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 300 ms of looper time lets the back press's handling finish before goBack calls are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, page.getGoBackInvocations());
    }
}
