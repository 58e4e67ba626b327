/*
 * Drives the voice-message screen under Robolectric. Each test creates two users with newUser,
 * signs the first in with signInAs, and opens the screen addressed to the second through
 * recorderTo. It then presses the record button with record, which writes the button's recording
 * file by hand while the button is held, so each file's length follows its hold time. The results
 * are checked in the screen's own list and through CSMInteractive calls made on behalf of the
 * friend.
 */
package com.norrebex.cloudvideo.common.qqt;

import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.newUser;
import static com.norrebex.cloudvideo.common.qqt.QqtVideoCallsActivityTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.view.AudioRecorderButton;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMMessageEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadListResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Recording a voice message to a friend and sending it. */
public class QqtAudioRecorderActivityTest extends AppTestCase {

    /**
     * A single 2000 ms recording should give one row in the sender's list and exactly one thread
     * on the friend's side, from the sender, with one unread message.
     */
    @Test
    public void recordedMessageIsSent() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        String guidB = newUser(newPhone());
        signInAs(phoneA);
        QqtAudioRecorderActivity screen = recorderTo(guidB);

        record((AudioRecorderButton) screen.findViewById(R.id.Main_btnRecord), 2000);
        waitForToast("发送成功");
        assertEquals(1, ((ListView) screen.findViewById(R.id.Main_lvAudioRecorderList)).getAdapter().getCount());
        // The threads are queried as the receiver, guidB, so the thread's other user is the sender
        // and its unread count covers the new message.
        MessageThreadListResult threads = CSMInteractive.getInstance().getCallMessageThreads(guidB, 30, 1);
        assertEquals(1, threads.getCsmMessageEntityList().size());
        MessageThreadEntity thread = threads.getCsmMessageEntityList().get(0);
        assertEquals(guidA, thread.getOtherUserId());
        assertEquals(1, thread.getUnreadCount());
    }

    /**
     * A second recording on the same button must upload its own file, not the first one again.
     */
    @Test
    public void secondRecordingSendsItsOwnFile() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        String guidB = newUser(newPhone());
        signInAs(phoneA);
        QqtAudioRecorderActivity screen = recorderTo(guidB);

        AudioRecorderButton button = (AudioRecorderButton) screen.findViewById(R.id.Main_btnRecord);
        record(button, 2000);
        waitForToast("发送成功");
        record(button, 3000);
        // No toast is awaited after the second recording, so waitForCalls is what lets its upload
        // finish before the server is queried.
        waitForCalls();
        // the friend's player fetches each message's file: it is the recording of that length
        List<CSMMessageEntity> messages = CSMInteractive.getInstance().getCallMessageList(guidB, guidA, 30, 1).getCsmMessageEntityList();
        assertEquals(2, messages.size());
        for (CSMMessageEntity message : messages) {
            String url = CSMInteractive.getInstance().videoMessagePlay(guidB, message.getMessageId()).getFullURL();
            // record writes a 12-byte header plus millis / 10 zero bytes. A 2 s message should
            // therefore be 12 + 200 = 212 bytes and a 3 s one 312 bytes. If both messages pointed
            // at the same file, one of them would fail this check.
            assertEquals("file of the " + message.getTimeInSecond() + " s message", 12 + message.getTimeInSecond() * 100,
                    new URL(url).openConnection().getContentLength());
        }
    }

    @Test
    public void onlyTheFriendSeesTheTipOfAnUnheardMessage() throws Exception {
        String phoneA = newPhone();
        String guidA = newUser(phoneA);
        String phoneB = newPhone();
        String guidB = newUser(phoneB);
        signInAs(phoneA);
        QqtAudioRecorderActivity screen = recorderTo(guidB);
        record((AudioRecorderButton) screen.findViewById(R.id.Main_btnRecord), 2000);
        waitForToast("发送成功");
        ListView sent = (ListView) screen.findViewById(R.id.Main_lvAudioRecorderList);
        // getView(0, null, sent) inflates a fresh row for position 0, so the check does not depend
        // on the ListView having been laid out.
        assertEquals(View.GONE, sent.getAdapter().getView(0, null, sent).findViewById(R.id.item_tips).getVisibility());

        // The same screen is opened from the other side: B signs in and opens it addressed to A,
        // where A's message is an incoming one that has not been heard.
        signInAs(phoneB);
        ListView received = (ListView) recorderTo(guidA).findViewById(R.id.Main_lvAudioRecorderList);
        assertEquals(View.VISIBLE, received.getAdapter().getView(0, null, received).findViewById(R.id.item_tips).getVisibility());
    }

    /** The voice-message screen to the friend, once it has loaded. */
    private static QqtAudioRecorderActivity recorderTo(String guid) throws Exception {
        // The friend's id, a display name and an empty icon go in as extras. setup() runs the
        // activity up to resumed, and waitForCalls lets its first loading finish before callers
        // read the list.
        Intent intent = new Intent();
        intent.putExtra("toUserId", guid);
        intent.putExtra("toUserName", "好友");
        intent.putExtra("toUserIcon", "");
        QqtAudioRecorderActivity screen = Robolectric.buildActivity(QqtAudioRecorderActivity.class, intent).setup().get();
        waitForCalls();
        return screen;
    }

    /** Holds the button for the time given while the recorder writes its file (growing with the time), then lets go. */
    static void record(AudioRecorderButton button, long millis) throws Exception {
        // The down event must come first, so that the button's mFilePath is read by reflection
        // only after the recording has started.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field path = AudioRecorderButton.class.getDeclaredField("mFilePath");
        path.setAccessible(true);
        // The test writes straight to the button's path, replacing whatever is there.
        FileOutputStream out = new FileOutputStream((String) path.get(button));
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // The file grows with the hold time: 2000 ms gives 200 bytes of body.
        out.write(new byte[(int) millis / 10]);
        out.close();
        // idleFor advances the main looper's clock by the hold time, so any delayed work the
        // button posts while held runs as it would during a real hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The up event's time is millis, so the gesture spans exactly the hold time from down to
        // up.
        button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
