/*
 * Checks the main screen's five tabs against a server the tests fill themselves. Accounts are made
 * with newAccount and signed in, and friendships and requests are set up directly through
 * UMSInteractive before QqtMainActivity is built. assertShown checks which fragment fills the
 * content container, and waitForText searches the visible view tree for a label. Two further tests
 * drive the My tab's update check and its log-out.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtCallFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtContactFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtFamilyFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtHistoryMainFragment;
import com.norrebex.cloudvideo.common.qqt.fragment.QqtMyFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

public class QqtMainActivityTest extends AppTestCase {

    @Test
    public void fiveTabsFilledFromTheServer() throws Exception {
        String me = newAccount("abc12345");
        String friend = newAccount("abc12345");
        signIn(me, "abc12345");
        String myGuid = AppConfig.getInstance(null).getUserGUID();
        // The request is sent and then accepted by the friend, so the friend shows in the contact
        // list.
        assertEquals(0, UMSInteractive.getInstance().addFriend(myGuid, CloudServer.userGuid(friend), me).getResult());
        assertEquals(0, UMSInteractive.getInstance().processFriendRequest(CloudServer.userGuid(friend), myGuid, friend, true).getResult());

        // The request from asker is left unanswered, so it is the single pending request the badge
        // must count.
        String asker = newAccount("abc12345");
        assertEquals(0, UMSInteractive.getInstance().addFriend(CloudServer.userGuid(asker), myGuid, asker).getResult());

        final QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        assertShown(main, QqtCallFragment.class);
        // The badge is filled after a server reply, so it is polled until it is shown with the
        // text "1".
        waitUntil("the count of friend requests", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView red = (TextView) main.findViewById(R.id.qqt_tab_contact_red);
                return red.isShown() && "1".equals(red.getText().toString());
            }
        });
        click(main, R.id.qqt_tab_contact);
        assertShown(main, QqtContactFragment.class);
        // The contact tab must show the friend's label, built from "用户" and the friend's account
        // from its eighth character on.
        waitForText(main, "用户" + friend.substring(7));
        click(main, R.id.qqt_tab_family);
        assertShown(main, QqtFamilyFragment.class);
        click(main, R.id.qqt_tab_history);
        assertShown(main, QqtHistoryMainFragment.class);
        click(main, R.id.qqt_tab_my);
        assertShown(main, QqtMyFragment.class);
        waitForText(main, "用户" + me.substring(7));
        click(main, R.id.qqt_tab_call);
        assertShown(main, QqtCallFragment.class);
    }

    @Test
    public void checkForUpdateFromMyTab() throws Exception {
        signIn(newAccount("abc12345"), "abc12345");
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_my);
        click(main, R.id.rel_update);
        waitForToast("当前已是最新版本");

        // Raising the newest version on the server turns the next check into an update offer. The
        // finally block puts 1.0.0 back, so later tests see the app as current.
        CloudServer.setNewestVersion("2.0.0", 2);
        try {
            click(main, R.id.rel_update);
            waitUntil("the update offer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The dialog appears only after the server answers, so a null or hidden dialog
                    // means the poll has to wait.
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    return dialog != null && dialog.isShowing()
                            && "发现新版本 2.0.0".equals(shadowOf((AlertDialog) dialog).getTitle().toString());
                }
            });
        } finally {
            CloudServer.setNewestVersion("1.0.0", 1);
        }
    }

    @Test
    public void logOutFromMyTab() throws Exception {
        signIn(newAccount("abc12345"), "abc12345");
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_my);
        // The My tab's loading is allowed to finish before the log-out is started.
        waitForCalls();
        click(main, R.id.rel_tc);
        // The log-out asks for confirmation first, and the latest dialog is that confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_confirm_ok).performClick();

        waitForStarted(main, QqtLoginActivity.class);
        assertTrue(main.isFinishing());
        // After log-out the stored login name, password and GUID must all be empty strings, not
        // just changed.
        assertEquals("", AppConfig.getInstance(main).getUserLoginName());
        assertEquals("", AppConfig.getInstance(main).getUserLoginPassword());
        assertEquals("", AppConfig.getInstance(main).getUserGUID());
    }

    /**
     * Counts the fragments placed in qqt_main_content that are not hidden, and checks that each of
     * them has the expected class. The other tabs' fragments stay added but hidden, so exactly one
     * must be counted; zero fails too.
     */
    private static void assertShown(QqtMainActivity main, Class<? extends Fragment> cls) {
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.qqt_main_content && !fragment.isHidden()) {
                assertEquals(cls, fragment.getClass());
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil("the text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string exactly. A view
     * that is not shown ends the search down that branch, since none of its descendants can be
     * shown either.
     */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
