/*
 * Tests the call records page and the friends page of the family-call build under Robolectric.
 * oneCallRecord makes two friends and one finished call through CSMInteractive, then opens
 * AppMainActivity and waits for that record. The tests open the long-press dialog of a row and
 * click its entries found by text, then check the server through UMSInteractive. The test
 * registers itself on the default EventBus, so any SubscriberExceptionEvent posted while an event
 * is handled is kept and must stay empty.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The family-call build's call records page. */
public class VideoMainFragmentTest extends AppTestCase {
    /**
     * Instance field, so it is empty at the start of each test. The EventBus handler appends to it
     * and the assertions read it.
     */
    private final List<Throwable> subscriberFailures = new ArrayList<Throwable>();

    @Before
    public void familyCallBuild() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.zhejiang";
        // Registers for SubscriberExceptionEvent, which EventBus posts when a subscriber throws.
        // Without this a failure inside a subscriber would go unnoticed.
        EventBus.getDefault().register(this);
    }

    @After
    public void restorePackage() {
        // Unregisters so the default bus does not keep this test instance into the next test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSubscriberFailure(SubscriberExceptionEvent event) {
        subscriberFailures.add(event.throwable);
    }

    @Test
    public void callRecordIsAddedToTheFavourites() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "记录甲");
        String bGuid = QqtUsers.signUp(b, "记录乙");
        QqtUsers.signIn(a, "记录甲");
        final ListView records = records(oneCallRecord(aGuid, bGuid).get());
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        findText(ShadowDialog.getLatestDialog(), "添加到我的收藏").performClick();
        waitForCalls();

        // The first friend of a must now carry 1 as its collected flag on the server.
        assertEquals(1, UMSInteractive.getInstance().getFriendList(aGuid, "").getList().get(0).getIsCollected());
        assertTrue("favourites event failed in a subscriber: " + subscriberFailures, subscriberFailures.isEmpty());
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        // Once the record is a favourite, its dialog no longer offers the add entry.
        assertEquals(null, findText(ShadowDialog.getLatestDialog(), "添加到我的收藏"));
    }

    @Test
    public void friendIsAddedToTheFavouritesBeforeAnyCall() throws Exception {
        String a = newPhone();
        String aGuid = QqtUsers.signUp(a, "收藏甲");
        QqtUsers.befriend(aGuid, QqtUsers.signUp(newPhone(), "收藏乙"));
        QqtUsers.signIn(a, "收藏甲");

        // The cache exists before the activity is built, as in oneCallRecord.
        CachedData.getInstance();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, new Intent().putExtra("ChioceItem", 6)).setup().get();
        final ListView friends = (ListView) page(main, WeFriendsFragment.class).getView().findViewById(R.id.lv_friends);
        waitUntil("the friend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter().getCount() == 3; // the friend between the list's header and footer
            }
        });
        // Position 1 is the friend, since position 0 is the header.
        friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 0);
        findText(ShadowDialog.getLatestDialog(), "添加到我的收藏").performClick();
        waitForCalls();

        assertEquals(1, UMSInteractive.getInstance().getFriendList(aGuid, "").getList().get(0).getIsCollected());
        assertTrue("favourites event failed in a subscriber: " + subscriberFailures, subscriberFailures.isEmpty());
    }

    @Test
    public void callChosenJustBeforeLeavingOpensNothing() throws Exception {
        String a = newPhone();
        String aGuid = QqtUsers.signUp(a, "呼叫甲");
        String bGuid = QqtUsers.signUp(newPhone(), "呼叫乙");
        QqtUsers.signIn(a, "呼叫甲");
        ActivityController<AppMainActivity> screen = oneCallRecord(aGuid, bGuid);
        ListView records = records(screen.get());
        // The loop body is empty because getNextStartedActivity removes each start it returns. The
        // loop empties the queue, so the final assertNull sees only starts made after the click.
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
            // the permission request of the start screen
        }
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        findText(ShadowDialog.getLatestDialog(), "发起视频通话").performClick();
        // the user leaves before the online check answers
        screen.pause().stop().destroy();
        waitForCalls();
        // Nothing may be started by the online-check reply that arrives after destroy.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** The records page, as the start screen opens it, listing one call of two friends. */
    private static ActivityController<AppMainActivity> oneCallRecord(String aGuid, String bGuid) throws Exception {
        QqtUsers.befriend(aGuid, bGuid);
        // Starting and then stopping a call between the two users leaves exactly one record, and
        // the wait below expects a count of 1.
        String sn = CSMInteractive.getInstance().startVideoCall(aGuid, bGuid, "", null, true, null, null).getVideoCallSerialNumber();
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(aGuid, sn).getResult());

        CachedData.getInstance(); // as the start screen makes it
        ActivityController<AppMainActivity> screen = Robolectric.buildActivity(AppMainActivity.class, new Intent().putExtra("ChioceItem", 6)).setup();
        final ListView records = records(screen.get());
        waitUntil("the call record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records.getAdapter() != null && records.getAdapter().getCount() == 1;
            }
        });
        waitForCalls(); // the friend list the menu checks
        return screen;
    }

    private static ListView records(AppMainActivity main) {
        // Looks the list up inside the records fragment's view, not the activity, so the id is
        // searched only in that page.
        return (ListView) page(main, VideoMainFragment.class).getView().findViewById(R.id.video_call_history_records);
    }

    private static Fragment page(AppMainActivity main, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type, and fails the test with the type's simple
        // name when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View findText(Dialog dialog, String text) {
        // Fails when no dialog was shown or the latest one is closed, before searching its decor
        // view for the text.
        assertFalse(dialog == null || !dialog.isShowing());
        return findText(dialog.getWindow().getDecorView(), text);
    }
}
