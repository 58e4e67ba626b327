/*
 * Tests CameraHelpUtil's camera-config calls through the KanJiaBao info and SD card screens. Each
 * screen is built with an Ipc that carries only a serial, which doubles as its name. Every test
 * first signs in with a new account, because the login supplies the CSM server the screens use.
 * The expected firmware versions, online state and SD card state all come from that server's data
 * for the serials IPC100000001, IPC100000002 and IPC200000001. waitForText polls a label, and
 * buttonLabelled finds a dialog button by its text.
 */
package com.solvetra.family.config.camera.util;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoSDSettingActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoSetMonitorInfoActivity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The camera-config calls of CameraHelpUtil, made from the camera screens that use them. */
public class CameraHelpUtilTest extends AppTestCase {

    @Before
    public void signedIn() throws Exception {
        // the login hands out the CSM server the camera screens talk to
        signIn(newAccount("abc12345"), "abc12345");
    }

    /**
     * The first screen shows 1.0.1 and starts an upgrade. A screen rebuilt for the same serial
     * then shows 1.0.2 and reports that it is already up to date, so the upgrade changes the
     * version the server returns.
     */
    @Test
    public void olderFirmwareIsUpgradedToTheServersVersion() throws Exception {
        // the stand-in's second HV-100 camera runs 1.0.1; the server holds 1.0.2
        KanJiaBaoSetMonitorInfoActivity info = infoScreen("IPC100000002");
        waitForText(info, R.id.tx_monitor_firm_version, "1.0.1");
        assertEquals("HV-100", ((TextView) info.findViewById(R.id.tx_monitor_version)).getText().toString());
        click(info, R.id.const_monitor_camera_update);
        waitForToast("升级中,请勿断电！");

        KanJiaBaoSetMonitorInfoActivity again = infoScreen("IPC100000002");
        waitForText(again, R.id.tx_monitor_firm_version, "1.0.2");
        click(again, R.id.const_monitor_camera_update);
        waitForToast("已经是最新版本");
    }

    @Test
    public void offlineCameraCannotBeUpgraded() throws Exception {
        // This serial answers as offline, so the upgrade stops at the local version check.
        KanJiaBaoSetMonitorInfoActivity info = infoScreen("IPC200000001");
        click(info, R.id.const_monitor_camera_update);
        waitForToast("查询本地摄像头软件版本失败，设备离线");
    }

    @Test
    public void sdCardIsFormattedOnlyWhenOneIsInserted() throws Exception {
        // IPC100000001 has a card and formats. IPC100000002 has none.
        format("IPC100000001");
        waitForToast("格式化成功！");
        format("IPC100000002");
        waitForToast("未插入SD卡！");
    }

    private static KanJiaBaoSetMonitorInfoActivity infoScreen(String sn) {
        return Robolectric.buildActivity(KanJiaBaoSetMonitorInfoActivity.class, new Intent().putExtra("ipc", ipc(sn))).setup().get();
    }

    private static void format(String sn) {
        KanJiaBaoSDSettingActivity sd = Robolectric.buildActivity(KanJiaBaoSDSettingActivity.class,
                new Intent().putExtra("ipc", ipc(sn))).setup().get();
        click(sd, R.id.const_sd_format);
        // The confirmation dialog is the one the format click just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // buttonLabelled returns null when no button has the label, and then this click throws.
        buttonLabelled((ViewGroup) confirm.getWindow().getDecorView(), "确认").performClick();
    }

    private static UMSGetIpcInfoResult.Ipc ipc(String sn) {
        UMSGetIpcInfoResult.Ipc ipc = new UMSGetIpcInfoResult.Ipc();
        ipc.setSn(sn);
        ipc.setDeviceName(sn);
        return ipc;
    }

    private static Button buttonLabelled(ViewGroup group, String label) {
        // A depth-first search in child order: the first Button whose text matches wins. Views
        // nested inside a Button are not searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button b = buttonLabelled((ViewGroup) child, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void waitForText(final android.app.Activity activity, final int id, final String text) throws Exception {
        waitUntil(text + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up again on each poll, so a label replaced after setup is
                // still found.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }
}
