/*
 * Tests the call history page of the main screen's history tab. Each test makes its calls directly
 * through the rtc CSMInteractive, starting and then stopping each call, before the main screen is
 * built. It then finds the page with logFragment, waits for rows to appear, deletes one row by its
 * delete text and checks the server's history through the cloudvideo CSMInteractive. Row names are
 * matched against the names newUser gives, 用户 followed by the phone from index 7.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The call history page of the records tab. */
public class QqtLogFragmentTest extends AppTestCase {

    @Test
    public void finishedCallIsListedAndDeleted() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        String phoneB = newPhone();
        String guidB = newUser(phoneB);
        signInAs(phoneA);
        // A calls B, and A then stops the call, so the history holds one finished call.
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidB, "", null, true, null, null).getVideoCallSerialNumber();
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(guidA, sn).getResult());

        CachedData.getInstance(); // as the start screen makes it
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_history);
        // The history page is a child fragment of a tab, so logFragment has to look one level
        // down.
        final View page = logFragment(main).getView();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        waitUntil("the call in the history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // The row shows B's name as newUser built it.
        assertEquals("用户" + phoneB.substring(7), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        ((View) findText(list.getChildAt(0), "删除").getParent()).performClick();
        waitUntil("the empty history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the only row is deleted, the page shows its rl_no view instead.
                return page.findViewById(R.id.rl_no).getVisibility() == View.VISIBLE;
            }
        });
        // Reads A's history from the server, so the deletion must have reached the server and not
        // just the list.
        GetVideoCallHistoryResult history = com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive.getInstance()
                .getVideoCallHistory(guidA, "", "", 0, 0);
        assertEquals(0, history.getResult());
        // An empty history may come back as a null list or an empty one; both pass.
        assertTrue(history.getList() == null || history.getList().isEmpty());
    }

    @Test
    public void deletingReceivedCallKeepsCallsWithOthers() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        String phoneB = newPhone();
        String guidB = newUser(phoneB);
        String guidC = newUser(newPhone());
        signInAs(phoneA);
        String sn = CSMInteractive.getInstance().startVideoCall(guidA, guidC, "", null, true, null, null).getVideoCallSerialNumber();
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(guidA, sn).getResult());
        // B's call to A is placed after A's call to C, so it is the newer one.
        sn = CSMInteractive.getInstance().startVideoCall(guidB, guidA, "", null, true, null, null).getVideoCallSerialNumber();
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(guidB, sn).getResult());

        CachedData.getInstance(); // as the start screen makes it
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_history);
        final RecyclerView list = (RecyclerView) logFragment(main).getView().findViewById(R.id.recyclerview);
        waitUntil("both calls in the history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });

        // the newest row is the call B placed to A
        assertEquals("用户" + phoneB.substring(7), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ((View) findText(list.getChildAt(0), "删除").getParent()).performClick();
        waitUntil("the deleted row gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the row for B's call goes; A's call with C must remain.
                return list.getChildCount() == 1;
            }
        });
        GetVideoCallHistoryResult history = com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive.getInstance()
                .getVideoCallHistory(guidA, "", "", 0, 0);
        assertEquals(0, history.getResult());
        assertEquals("calls left with others", 1, history.getList() == null ? 0 : history.getList().size());
        // The call left is the one A placed to C.
        assertEquals(guidC, history.getList().get(0).getGuestId());
    }

    /**
     * Searches the child fragments of each top-level fragment and returns the first QqtLogFragment
     * found.
     */
    private static QqtLogFragment logFragment(QqtMainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof QqtLogFragment) {
                    return (QqtLogFragment) f;
                }
            }
        }
        // No tab holds the page, so the test fails here with a clear message rather than with a
        // null pointer later.
        throw new AssertionError("no call history page");
    }
}
