/*
 * Opens the playback screen for the fixture's first camera on a chosen day, as the camera list
 * would after a day is picked. For yesterday the time ruler is expected to move to the first cloud
 * recording, with cloud storage as the source. For tomorrow, which can have no recordings, the
 * screen shows the no-recording message, the SD-card source and a pointer left at 0.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.view.TimeRulePressure;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Playback of a camera's recordings of a chosen day. */
public class KanJiaBaoLookBackActivityTest extends AppTestCase {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void cameraVariant() {
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
    }

    /** The screen as the camera list opens it after a day is picked. */
    private static KanJiaBaoLookBackActivity lookBack(long day) {
        Bundle extras = new Bundle();
        // Position 0 picks the first camera out of the fixture's camera array.
        extras.putParcelable("cameraArr", KanJiaBaoMainFragmentTest.cameras());
        extras.putInt("position", 0);
        // The day is passed as text in yyyy-MM-dd form; a time one DAY back becomes yesterday's
        // date string.
        extras.putString("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day)));
        return Robolectric.buildActivity(KanJiaBaoLookBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KanJiaBaoLookBackActivity.class).putExtras(extras)).setup().get();
    }

    @Test
    public void rulerMovesToTheFirstCloudRecording() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        // Yesterday is a day for which the server is expected to have cloud recordings.
        final KanJiaBaoLookBackActivity screen = lookBack(System.currentTimeMillis() - DAY);
        final TimeRulePressure ruler = (TimeRulePressure) screen.findViewById(R.id.kanJiaBaoTimeRuleViewID);
        waitUntil("the pointer on the first recording", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ruler.getCurrentPointerTime() == 1;
            }
        });
        assertEquals("云存储", ((TextView) screen.findViewById(R.id.kanJiaBaoBackLookSourceButtonViewId)).getText().toString());
    }

    @Test
    public void dayWithoutRecordingsSaysSo() throws Exception {
        KanJiaBaoMainFragmentTest.owner();
        // A day in the future cannot have recordings, so the screen must fall back to the SD-card
        // source and leave the ruler's pointer untouched at 0.
        final KanJiaBaoLookBackActivity screen = lookBack(System.currentTimeMillis() + DAY);
        waitForToast("摄像头当日无录像");
        assertEquals("SD卡", ((TextView) screen.findViewById(R.id.kanJiaBaoBackLookSourceButtonViewId)).getText().toString());
        assertEquals(0, ((TimeRulePressure) screen.findViewById(R.id.kanJiaBaoTimeRuleViewID)).getCurrentPointerTime());
    }
}
