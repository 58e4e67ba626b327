/*
 * Runs three package variants through the splash, an optional guide and the login, each with a
 * freshly registered number. signInTo sets the package name before the splash is built, so the
 * splash picks its next screen by it.
 */
package com.norrebex.cloudvideo.common.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.common.sc.SCGuideActivity;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The other builds' first start: the splash leads to their login, which signs in to their main screen. */
public class SplashScreenVariantsTest extends AppTestCase {

    /** Starts the build of that package afresh and signs a registered user in on its login screen. */
    private <T extends Activity> T signInTo(String build, boolean guideFirst, Class<T> main) throws Exception {
        // Registers a new user directly with the server before any screen starts.
        String phone = newPhone();
        QqtUsers.signUp(phone, "用户");
        MainApp.mPackageNanme = build;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Activity before = splash;
        if (guideFirst) {
            SCGuideActivity guide = waitForStarted(splash, SCGuideActivity.class);
            ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
            // Settles the page change so that the button on the third page, index 2, can take the
            // click.
            shadowOf(Looper.getMainLooper()).idle();
            click(guide, R.id.btn_guide);
            // When there is a guide, it starts the login screen, so the wait below watches the
            // guide.
            before = guide;
        }
        SCLoginActivity login = waitForStarted(before, SCLoginActivity.class);
        type(login, R.id.username, phone);
        type(login, R.id.password, QqtUsers.PASSWORD);
        click(login, R.id.login);
        // The success toast must come before the main screen is waited for.
        waitForToast("登录成功");
        T screen = waitForStarted(login, main);
        // The login screen closes once the main screen opens.
        assertTrue(login.isFinishing());
        return screen;
    }

    @Test
    public void villageBuildSignsInToItsPortalTabs() throws Exception {
        signInTo("com.norrebex.cloudvideo.yibin", false, SCMainActivity.class);
    }

    @Test
    public void valBuildSignsInToTopMain() throws Exception {
        signInTo("com.norrebex.cloudvideo.village", true, TopMainActivity.class);
    }

    @Test
    public void otherBuildsSignInToAppMain() throws Exception {
        signInTo("com.norrebex.cloudvideo.sicuang", true, AppMainActivity.class);
    }
}
