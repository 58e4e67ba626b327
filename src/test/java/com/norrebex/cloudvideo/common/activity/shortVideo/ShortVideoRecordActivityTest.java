/*
 * Walks the short-video publishing flow. The portal's bridge starts ShortVideoRecordActivity for a
 * result, and a clip is picked through the file chooser. ShortVideoDealActivity is then built in
 * landscape, and its next button starts ShortVideoCommitActivity. Publishing with a title stores
 * that title on the server. Results are handed back with receiveResult one screen at a time, from
 * commit to deal to recorder, and the recorder must end with result code 1101. Other tests check
 * that a clip without sound is refused and that a wrong password keeps the commit screen open.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cloudserver.CloudServer;

public class ShortVideoRecordActivityTest extends AppTestCase {

    private static final String PASSWORD = "abc12345";

    @Test
    public void pickedVideoIsTranscodedPublishedAndTheRecorderReturns1101() throws Exception {
        String tel = newAccount(PASSWORD);
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The bridge starts the recorder for a result from the portal; the request code is checked
        // at the end.
        new CloudVideoJavascriptInterface(portal).recordShortVideo(CloudServer.userGuid(tel), "2", PASSWORD, 60,
                "1", "c1", "w1", "1", "", "410100", "s", "ss");
        // The recorder is built from the very intent the bridge started, so it gets the extras the
        // bridge set.
        ShadowActivity.IntentForResult toRecord = shadowOf(portal).getNextStartedActivityForResult();
        ShortVideoRecordActivity record = Robolectric.buildActivity(ShortVideoRecordActivity.class, toRecord.intent).setup().get();

        // the user picks a 5 s landscape clip from the phone
        File clip = clip(true);
        click(record, R.id.shortVideoRecordPickFileButton);
        // Picking a file starts a chooser for a result; feeding back RESULT_OK with the clip's
        // file URI acts as the user's choice.
        ShadowActivity.IntentForResult chooser = shadowOf(record).getNextStartedActivityForResult();
        shadowOf(record).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The recorder then starts the deal screen with the clip's path, and landscape is true
        // since the clip is 1280 wide by 720 high at rotation 0.
        ShadowActivity.IntentForResult toDeal = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(clip.getPath(), toDeal.intent.getStringExtra("videoPath"));
        assertTrue(toDeal.intent.getBooleanExtra("landscape", false));

        // Built already in landscape, as the recorder asked, so the screen is never created in
        // portrait first.
        ShortVideoDealActivity deal = rotated(toDeal.intent, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The toast appears on its own once the deal screen is up; no cover is chosen before
        // pressing next.
        waitForToast("请选择视频封面");
        click(deal, R.id.shortVideoDealNextImageButton);
        ShortVideoCommitActivity commit = waitForStarted(deal, ShortVideoCommitActivity.class);
        Intent toCommit = commit.getIntent();
        // 5000 ms is the duration clip() registered in the metadata, carried through to the commit
        // screen.
        assertEquals(5000, toCommit.getIntExtra("duration", 0));

        type(commit, R.id.shortVideoCommitTitleViewId, "村口的春天");
        click(commit, R.id.shortVideoCommitPublishViewId);
        waitForToast("发布成功");
        assertTrue(commit.isFinishing());
        // The server holds exactly one title for this account, the one just typed.
        assertEquals(Arrays.asList("村口的春天"), CloudServer.shortVideoTitles(tel));

        // the results travel back: commit -> deal -> recorder -> portal page (request 1100)
        shadowOf(deal).receiveResult(toCommit, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
        assertTrue(deal.isFinishing());
        shadowOf(record).receiveResult(toDeal.intent, shadowOf(deal).getResultCode(), shadowOf(deal).getResultIntent());
        assertTrue(record.isFinishing());
        // The recorder finishes with 1101 toward the portal; the next line ties the request to the
        // bridge's request code.
        assertEquals(1101, shadowOf(record).getResultCode());
        assertEquals(CloudVideoJavascriptInterface.REQUEST_CODE_RECORD_SHORT_VIDEO, toRecord.requestCode);
    }

    @Test
    public void clipWithoutSoundIsRefused() throws Exception {
        ShortVideoRecordActivity record = Robolectric.buildActivity(ShortVideoRecordActivity.class,
                new Intent().putExtra(ShortVideoRecordActivity.INTENT_MAX_VIDEO_DURATION_KEY, 60)).setup().get();
        File clip = clip(false);
        click(record, R.id.shortVideoRecordPickFileButton);
        ShadowActivity.IntentForResult chooser = shadowOf(record).getNextStartedActivityForResult();
        shadowOf(record).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The clip whose audio key is null is refused with a toast, and no further screen is
        // started for a result.
        waitForToast("请选择有效的视频文件");
        assertEquals(null, shadowOf(record).getNextStartedActivityForResult());
    }

    @Test
    public void publishingWithAWrongPasswordFailsAndStaysOnTheScreen() throws Exception {
        String tel = newAccount(PASSWORD);
        File video = clip(true);
        // The commit screen is built directly; the three paths all point at the same clip file,
        // and only the password is wrong.
        Intent intent = new Intent().putExtra("userId", CloudServer.userGuid(tel)).putExtra("userPassword", "wrong")
                .putExtra("mobileVideoPath", video.getPath()).putExtra("stbVideoPath", video.getPath())
                .putExtra("videoCutPath", video.getPath());
        ShortVideoCommitActivity commit = Robolectric.buildActivity(ShortVideoCommitActivity.class, intent).setup().get();
        type(commit, R.id.shortVideoCommitTitleViewId, "标题");
        click(commit, R.id.shortVideoCommitPublishViewId);
        // The failure toast carries the code of the failed publish; the screen stays open and no
        // title is stored.
        waitForToast("发布失败：10001");
        assertTrue(!commit.isFinishing());
        assertTrue(CloudServer.shortVideoTitles(tel).isEmpty());
    }

    /** A 5 s clip on the phone, 1280x720, with or without a sound track, as the media framework reads it. */
    private static File clip(boolean withAudio) throws Exception {
        // nanoTime in the name gives each call its own path, so metadata registered for one clip
        // never mixes with another's.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + System.nanoTime() + ".mp4");
        FileOutputStream out = new FileOutputStream(f);
        // 4096 zero bytes make the file exist with some content; what the retriever reports comes
        // from the metadata registered for its path.
        out.write(new byte[4096]);
        out.close();
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // With withAudio false the audio key is registered as null, which the refusal test relies
        // on.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, withAudio ? "yes" : null);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // Ten frames at even steps over 5 s: 5000 * i / 10 gives 0, 500, …, 4500 ms, and times
        // 1000 gives microseconds, so i = 3 gives 1,500,000.
        for (int i = 0; i < 10; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, 5000L * i / 10 * 1000, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        }
        return f;
    }

    /** Starts the screen as the system does after it asked for that orientation (the activity is made again in it). */
    private static ShortVideoDealActivity rotated(Intent intent, int orientation) {
        ActivityController<ShortVideoDealActivity> controller = Robolectric.buildActivity(ShortVideoDealActivity.class, intent);
        // Set before setup(), so onCreate already sees the landscape request.
        controller.get().setRequestedOrientation(orientation);
        return controller.setup().get();
    }
}
