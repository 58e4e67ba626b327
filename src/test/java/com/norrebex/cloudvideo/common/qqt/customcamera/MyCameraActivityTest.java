/*
 * Tests the capture screen. A fresh Receiver is registered on the default EventBus before each
 * test and removed after it, so the path it keeps belongs to that test alone. tap sends a touch
 * down and up to a view and then runs the main looper. In the first test the preview surface is
 * reported as created by hand before the tap, so a photo is taken and its file path arrives
 * through the bus. In the second test no surface is reported, so the tap must fail and the screen
 * must stay open.
 */
package com.norrebex.cloudvideo.common.qqt.customcamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.Message;
import com.norrebex.cloudvideo.common.qqt.customcamera.view.CameraView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/** The capture screen the cloud-album pickers open: a tap on the shutter takes a photo and hands its file back. */
public class MyCameraActivityTest extends AppTestCase {
    private final Receiver receiver = new Receiver();

    /** Stands where the pickers subscribe for the captured file. */
    public static class Receiver {
        /**
         * Stays null until a REFRESE_QQT_CAMERA message arrives, which is what the failure test
         * asserts.
         */
        String path;

        @Subscribe
        public void getMsg(Message msg) {
            // Other bus messages are ignored, so only the camera's result sets the path.
            if (msg.getMsg_id() == Message.MsgId.REFRESE_QQT_CAMERA) {
                path = (String) msg.getData();
            }
        }
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(receiver);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(receiver);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events are at (10, 10), with the up event 100 ms after the down event, making a
        // single short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling the main looper runs the work posted by the tap before the assertions read the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTakesAPhotoAndHandsItsFileBack() throws Exception {
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        // the window shows the preview surface, and the camera opens on it
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((CameraView) camera.findViewById(R.id.cameraView)))
                .getFakeSurfaceHolder();
        // Robolectric does not create surfaces, so each callback registered on the fake holder is
        // told by hand that the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        tap(camera.findViewById(R.id.controlView));
        // The path is passed as the assertion message, so a failure shows what arrived; a null
        // path fails here with an exception instead.
        assertTrue(receiver.path, receiver.path.endsWith(".jpg"));
        assertTrue(new File(receiver.path).isFile());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void withoutACameraThePhotoFails() throws Exception {
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        tap(camera.findViewById(R.id.controlView));
        // Without the surfaceCreated calls the camera is never opened, so the tap produces the
        // failure toast instead of a file.
        waitForToast("拍照失败");
        assertNull(receiver.path);
        assertFalse(camera.isFinishing());
    }
}
