/*
 * Runs the main screen under Robolectric against the CSM service to test the voice-message page of
 * the records tab. messageFromFriend must run first: it creates two users, signs in as B, has A
 * upload and send B a message, and sets the guidA, guidB and phoneA fields the tests read later.
 * openMessages turns the records tab to the page, finds it through page() and waits for the single
 * thread row. Each test then acts on that row and checks both the screen and the server, through
 * threads() or getCallMessageList. player() reaches the screen's private player by reflection.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtAudioRecorderActivity;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadMessageResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The voice-message page of the records tab: threads, opening and playing a message, pinning and deleting a thread. */
public class QqtMessageFragmentTest extends AppTestCase {
    /**
     * Null until messageFromFriend runs, and every test calls it first.
     */
    private String guidA;
    private String guidB;
    private String phoneA;

    /** B signs in; A sends B a three-second voice message from his phone. */
    private void messageFromFriend() throws Exception {
        phoneA = newPhone();
        guidA = newUser(phoneA);
        String phoneB = newPhone();
        guidB = newUser(phoneB);
        signInAs(phoneB);
        // A uploads four bytes. The session id in the result is what ties this upload to the send
        // on the next line.
        UploadMessageResult upload = CSMInteractive.getInstance().UploadMessageFile(guidA, "111", new byte[] {1, 2, 3, 4});
        assertEquals(0, upload.getResult());
        // Both server calls must return 0, so a failed setup stops the test here, before any
        // activity is built.
        assertEquals(0, CSMInteractive.getInstance().getVideoMessageSend(upload.getSessionId(), guidA, guidB, 3).getResult());
    }

    /** The records tab turned to its voice-message page; gives the thread list once it shows a thread. */
    private static RecyclerView openMessages(QqtMainActivity main) throws Exception {
        // The view pager lives inside the records tab, so the tab is clicked before the pager is
        // turned to page 1.
        click(main, R.id.qqt_tab_history);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The fragment is a child of a tab fragment, so page() searches the child fragment
        // managers rather than the activity's own.
        final RecyclerView list = (RecyclerView) page(main).findViewById(R.id.recyclerview);
        waitUntil("the thread", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one row is wanted. With none, or with a second thread, the wait keeps
                // polling.
                return list.getChildCount() == 1;
            }
        });
        return list;
    }

    @Test
    public void receivedMessageIsOpenedAndPlayed() throws Exception {
        messageFromFriend();
        CachedData.getInstance(); // as the start screen makes it
        // Every data source is given a 3000 ms duration and no preparation delay, so the shadow
        // player can prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        RecyclerView list = openMessages(main);
        View row = list.getChildAt(0);
        final TextView name = (TextView) row.findViewById(R.id.tv_name);
        waitUntil("the sender's name, which the row looks up on its own", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row shows "用户" and phoneA from index 7 on. For an eleven-digit number that
                // is its last four digits.
                return ("用户" + phoneA.substring(7)).equals(name.getText().toString());
            }
        });
        // The row's badge counts one unheard message before the thread is opened.
        assertEquals("1", ((TextView) row.findViewById(R.id.item_tips)).getText().toString());

        // the list's click listener sits on the row's content, inside the swipe-menu layout
        View content = row.findViewById(R.id.tv_name);
        // Starting from the name label, the loop climbs the parents until it reaches the view that
        // has a click listener, and that view is clicked.
        while (!content.hasOnClickListeners()) {
            content = (View) content.getParent();
        }
        content.performClick();
        QqtAudioRecorderActivity screen = waitForScreen(QqtAudioRecorderActivity.class);
        // The chat screen is opened for the sender, whose GUID arrives in the "toUserId" extra.
        assertEquals(guidA, screen.getIntent().getStringExtra("toUserId"));
        final ListView messages = (ListView) screen.findViewById(R.id.Main_lvAudioRecorderList);
        waitUntil("the message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 1;
            }
        });
        waitForCalls();
        // opening the thread marks it read
        assertEquals(0, threads(guidB).getCsmMessageEntityList().get(0).getUnreadCount());

        // The item click is sent with no row view, at position 0 with id 0, which is enough for
        // the list's item-click listener.
        messages.performItemClick(null, 0, 0);
        // Read after the click. Renaming mMediaPlayer in the activity breaks player().
        final MediaPlayer player = player(screen);
        waitUntil("the message playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        // The state STARTED shows that playback began, not only that the file was prepared.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // On the server, playing also clears the message's unread flag in B's conversation with A.
        assertFalse(CSMInteractive.getInstance().getCallMessageList(guidB, guidA, 30, 1).getCsmMessageEntityList().get(0).isUnread());
    }

    @Test
    public void threadIsPinnedThenDeleted() throws Exception {
        messageFromFriend();
        CachedData.getInstance();
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        final RecyclerView list = openMessages(main);

        ((View) findText(list.getChildAt(0), "置顶聊天").getParent()).performClick();
        waitUntil("the pinned thread", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pinning rebuilds the row, so the wait is for the new "取消置顶" label and not only
                // for the row count.
                return list.getChildCount() == 1 && findText(list.getChildAt(0), "取消置顶") != null;
            }
        });
        assertEquals(1, threads(guidB).getCsmMessageEntityList().get(0).getIsTop());

        ((View) findText(list.getChildAt(0), "删除").getParent()).performClick();
        waitUntil("the thread gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 0;
            }
        });
        // The delete empties B's thread list on the server.
        assertTrue(threads(guidB).getCsmMessageEntityList().isEmpty());
        // the friend still has the thread
        assertEquals(1, threads(guidA).getCsmMessageEntityList().size());
    }

    /**
     * Fetches one user's thread list with the same 30, 1 arguments every caller uses. It fails
     * unless the result is 0, so callers can index the list directly.
     */
    private static MessageThreadListResult threads(String guid) {
        MessageThreadListResult result = CSMInteractive.getInstance().getCallMessageThreads(guid, 30, 1);
        assertEquals(0, result.getResult());
        return result;
    }

    private static MediaPlayer player(QqtAudioRecorderActivity screen) throws Exception {
        Field field = QqtAudioRecorderActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(screen);
    }

    /**
     * Returns the view of the first QqtMessageFragment found under any top-level fragment. It
     * throws AssertionError when none is attached.
     */
    private static View page(QqtMainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof QqtMessageFragment) {
                    return f.getView();
                }
            }
        }
        throw new AssertionError("no voice-message page");
    }
}
