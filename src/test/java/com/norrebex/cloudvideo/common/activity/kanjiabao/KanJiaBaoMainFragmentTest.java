package com.norrebex.cloudvideo.common.activity.kanjiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The camera list of the user's set-top box and the live view of a camera (the camera-monitoring variant). */
public class KanJiaBaoMainFragmentTest extends AppTestCase {

    static final String BOX = "stb0000000000000000000000000001";
    private String buildPackage;

    @Before
    public void cameraVariant() {
        buildPackage = MainApp.mPackageNanme;
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.daicunzhihui";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void ownVariant() {
        MainApp.mPackageNanme = buildPackage;
    }

    /** A new user, signed in and bound to the box that holds the cameras of the start data. */
    static String owner() throws Exception {
        String me = ScanersActivityTest.signedIn();
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", BOX);
        return me;
    }

    /** The box's cameras as the main screen hands them to the camera screens. */
    static UMSGetIpcInfoResult cameras() {
        UMSGetIpcInfoResult ipcs = UMSInteractive.getInstance().getIpcInfo(BOX);
        for (UMSGetIpcInfoResult.Ipc ipc : ipcs.getIpc()) {
            ipc.setSTBGUID(BOX);
        }
        return ipcs;
    }

    @Test
    public void cameraListOpensLiveView() throws Exception {
        owner();
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.kanJiaBaoInfoRecyclerViewID);
        waitUntil("the box's cameras", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(main);
                return list.getChildCount() == 2;
            }
        });
        assertEquals("门口摄像头", ((TextView) list.getChildAt(0).findViewById(R.id.kanJiaBaoCameraNameTextViewId)).getText().toString());
        assertEquals("客厅摄像头", ((TextView) list.getChildAt(1).findViewById(R.id.kanJiaBaoCameraNameTextViewId)).getText().toString());

        list.getChildAt(0).performClick();
        LiveVideoEvmPlayerActivity live = waitForStarted(main, LiveVideoEvmPlayerActivity.class);
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
    }

    @Test
    public void scanningABoxCodeBindsTheBoxAndListsItsCameras() throws Exception {
        ScanersActivityTest.signedIn();
        final KanJiaBaoMainActivity main = Robolectric.buildActivity(KanJiaBaoMainActivity.class).setup().get();
        click(main, R.id.kanJiaBaoMainScanersViewID);
        ScanersActivityTest.scanAndReturn(main, "{\"type\":\"account\",\"GUID\":\"" + BOX + "\",\"name\":\"客厅机顶盒\"}");
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.kanJiaBaoInfoRecyclerViewID);
        waitUntil("the box's cameras", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(main);
                return list.getChildCount() == 2;
            }
        });
    }

    @Test
    public void screenshotOfTheLivePictureIsKeptAndUploaded() throws Exception {
        owner();
        UMSGetIpcInfoResult ipcs = cameras();
        final LiveVideoEvmPlayerActivity live = liveView(ipcs, 0);
        final EvmControllerPlayerViewB player = (EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID);
        waitUntil("the live picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ScanersActivityTest.layOut(live);
                return player.isPlaying();
            }
        });
        controlItem(live, ipcs.getIpc()[0].isControlPower() ? 1 : 0).performClick();
        ScanersActivityTest.layOut(live);
        player.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(608, View.MeasureSpec.EXACTLY));
        player.layout(0, 0, 1080, 608);
        findText(live.getWindow().getDecorView(), live.getString(R.string.LiveVideoEvmScreenShortText), Button.class).performClick();
        waitForToast("截图成功！");
        assertEquals(View.VISIBLE, live.findViewById(R.id.ivCaptureImageViewID).getVisibility());
        waitForToast("截图已上传云存储！");
    }

    @Test
    public void chosenCamerasPlaySideBySide() throws Exception {
        owner();
        UMSGetIpcInfoResult ipcs = cameras();
        LiveVideoEvmPlayerActivity live = liveView(ipcs, 0);
        RecyclerView bar = (RecyclerView) live.findViewById(R.id.kanJiaBaoLiveControlRecyclerViewID);
        controlItem(live, bar.getAdapter().getItemCount() - 2).performClick();
        final MorePlayActivity more = waitForStarted(live, MorePlayActivity.class);
        final RecyclerView tiles = (RecyclerView) more.findViewById(R.id.morePlayCameraListRecyclerViewId);
        waitUntil("the cameras to choose", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layOut(tiles).getChildCount() == 3;
            }
        });
        tiles.getChildAt(1).performClick();
        tiles.getChildAt(2).performClick();
        tiles.getChildAt(0).performClick();
        waitUntil("the two players", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layOut(tiles).getChildCount() == 3 && tiles.getChildAt(1).findViewById(R.id.morePlayEvmPlayerViewID) != null;
            }
        });
        for (int i = 1; i < 3; i++) {
            View tile = tiles.getChildAt(i);
            assertEquals(ipcs.getIpc()[i - 1].getDeviceName(), ((TextView) tile.findViewById(R.id.STBNameTextViewId)).getText().toString());
            assertEquals("on", tile.findViewById(R.id.morePlayEvmPlayerViewID).getTag());
            assertTrue(tile.findViewById(R.id.morePlayContextViewId).getClipToOutline());
        }
    }

    private static LiveVideoEvmPlayerActivity liveView(UMSGetIpcInfoResult ipcs, int position) {
        Bundle extras = new Bundle();
        extras.putParcelable("cameraArr", ipcs);
        extras.putInt("position", position);
        LiveVideoEvmPlayerActivity live = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveVideoEvmPlayerActivity.class).putExtras(extras)).setup().get();
        ScanersActivityTest.layOut(live);
        return live;
    }

    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** An item of the live view's control bar, by its place in the bar. */
    private static View controlItem(LiveVideoEvmPlayerActivity live, int position) {
        RecyclerView bar = (RecyclerView) live.findViewById(R.id.kanJiaBaoLiveControlRecyclerViewID);
        ScanersActivityTest.layOut(live);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends TextView> T findText(View view, String text, Class<T> type) {
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findText(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offlineCameraIsReported() throws Exception {
        owner();
        CloudServer.setCameraOnline("IPC100000002", false);
        try {
            Bundle extras = new Bundle();
            extras.putParcelable("cameraArr", cameras());
            extras.putInt("position", 1);
            LiveVideoEvmPlayerActivity live = Robolectric.buildActivity(LiveVideoEvmPlayerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LiveVideoEvmPlayerActivity.class).putExtras(extras)).setup().get();
            waitForToast("摄像头不在线，请查看连接");
            assertFalse(((EvmControllerPlayerViewB) live.findViewById(R.id.EvmPlayerViewID)).isPlaying());
        } finally {
            CloudServer.setCameraOnline("IPC100000002", true);
        }
    }
}
