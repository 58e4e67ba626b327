/*
 * Walks the camera setup screens under Robolectric. After a camera type is picked in
 * CameraChoseActivity, the Hikvision card camera goes through its hotspot screen, while the other
 * two types go through sound-wave screens. joinWifi sets the network the shadow WifiManager
 * reports, and the screens read the goal Wi-Fi name from it. pick selects a type by its position
 * in CameraConfig's name list. toWifiStep clicks through the first three steps in order, and
 * soundWaveSetUp checks the start/stop toggle and that leaving is refused while the sound plays.
 * Permissions are granted before each test.
 */
package com.solvetra.family.config.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.solvetra.family.config.R;
import com.solvetra.family.config.camera.util.CameraConfig;
import com.solvetra.family.config.camera.view.CameraTypeSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

public class CameraChoseActivityTest extends AppTestCase {

    @Before
    public void permissionsGranted() {
        // The camera, vibration and location permissions are granted before each test so the
        // screens find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void hikvisionCardCameraIsSetUpThroughItsHotspot() throws Exception {
        // Set before any screen is built, because the hotspot screen later reads it as the goal
        // Wi-Fi.
        joinWifi("HomeNet");
        CameraChoseActivity chose = Robolectric.buildActivity(CameraChoseActivity.class).setup().get();
        pick(chose, "海康卡片机");
        // Picking the card camera shows the button that asks for the serial and code.
        assertEquals(View.VISIBLE, chose.findViewById(R.id.btn_get_config_types).getVisibility());
        type(chose, R.id.edit_device_sn, "D12345678");
        type(chose, R.id.edit_device_code, "ABCDEF");
        click(chose, R.id.btn_get_config_types);
        // The choose screen finishes itself once it starts the hotspot screen.
        assertTrue(chose.isFinishing());
        Intent toAp = shadowOf(chose).getNextStartedActivity();
        assertEquals(HkApNetConfigActivity.class.getName(), toAp.getComponent().getClassName());

        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<HkApNetConfigActivity> controller = Robolectric.buildActivity(HkApNetConfigActivity.class, toAp).setup();
        HkApNetConfigActivity ap = controller.get();
        // The hotspot name is "SoftAP_" followed by the serial typed above.
        assertEquals("SoftAP_D12345678", ((TextView) ap.findViewById(R.id.txt_ap_device_wifi_name)).getText().toString());
        // the goal Wi-Fi is the one the phone is on when it comes back from the system settings
        click(ap, R.id.btn_ap_config_reset_next);
        click(ap, R.id.btn_goal_wifi_select);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(ap).getNextStartedActivity().getAction());
        // Pausing and resuming is how the return from the system settings is played here. On
        // resume the screen reads the current Wi-Fi, which is HomeNet.
        controller.pause().resume();
        assertEquals("当前目标WIFI:HomeNet", ((TextView) ap.findViewById(R.id.txt_goal_wifi_name)).getText().toString());
        click(ap, R.id.btn_goal_wifi_select);

        // not yet on the camera's hotspot
        click(ap, R.id.btn_net_config_ap_next);
        // The phone is still on HomeNet, so the screen refuses to go on.
        waitForToast("当前手机未接入到设备WI-FI!");
        // The SSID now matches the hotspot name shown earlier, so the next click goes through.
        joinWifi("SoftAP_D12345678");
        click(ap, R.id.btn_net_config_ap_next);
        assertEquals(View.VISIBLE, ap.findViewById(R.id.ap_ll_goal_wifi).getVisibility());
        // The goal Wi-Fi field keeps HomeNet even though the phone is now on the camera's hotspot.
        assertEquals("HomeNet", ((TextView) ap.findViewById(R.id.edit_ap_goal_wifi_name)).getText().toString());

        type(ap, R.id.edit_ap_goal_wifi_code, "home-pass");
        // The start button toggles its label between "停止配置" and "开始配置" on each click.
        click(ap, R.id.btn_net_config_ap_start);
        Button start = (Button) ap.findViewById(R.id.btn_net_config_ap_start);
        assertEquals("停止配置", start.getText().toString());
        click(ap, R.id.btn_net_config_ap_start);
        assertEquals("开始配置", start.getText().toString());
    }

    @Test
    public void cardCameraNeedsSerialAndCode() throws Exception {
        CameraChoseActivity chose = Robolectric.buildActivity(CameraChoseActivity.class).setup().get();
        // A type that needs a serial and a code. Only a serial is typed, so the code is empty.
        pick(chose, "海康云台机");
        type(chose, R.id.edit_device_sn, "D1");
        click(chose, R.id.btn_get_config_types);
        waitForToast("设备序列号或密码不能为空！");
        // No screen is started when the check fails.
        assertNull(shadowOf(chose).getNextStartedActivity());
    }

    @Test
    public void npeCameraGoesStraightToSoundWaveSetUp() throws Exception {
        joinWifi("HomeNet");
        CameraChoseActivity chose = Robolectric.buildActivity(CameraChoseActivity.class).setup().get();
        // This type starts its setup screen as soon as it is picked, with no button press.
        pick(chose, "飞斯贝尔");
        Intent toNpe = shadowOf(chose).getNextStartedActivity();
        assertEquals(NpeNetConfigActivity.class.getName(), toNpe.getComponent().getClassName());
        NpeNetConfigActivity npe = Robolectric.buildActivity(NpeNetConfigActivity.class, toNpe).setup().get();
        toWifiStep(npe);
        soundWaveSetUp(npe);
    }

    @Test
    public void gokeCameraSoundWaveSetUpAndItsMissingPassword() throws Exception {
        joinWifi("HomeNet");
        // Built directly, without going through the choose screen.
        GoKeNetConfigActivity goke = Robolectric.buildActivity(GoKeNetConfigActivity.class).setup().get();
        toWifiStep(goke);
        // Next with an empty password gives a toast and stays on step 3.
        click(goke, R.id.common_camera_net_config_step3_btn_next);
        waitForToast("目标WIFI账户名或密码不能为空");
        assertEquals(View.VISIBLE, goke.findViewById(R.id.common_step3_rel).getVisibility());
        soundWaveSetUp(goke);
    }

    /**
     * Reset, step 1 and step 2, clicked in that order, reach the Wi-Fi step. Skipping one leaves
     * the later buttons unreached.
     */
    private static void toWifiStep(android.app.Activity screen) {
        click(screen, R.id.common_net_config_reset_btn_next);
        click(screen, R.id.common_net_config_step1_btn_next);
        click(screen, R.id.common_camera_net_config_step2_btn_next);
    }

    /** From the Wi-Fi step to the sound page, plays the wave, may not leave while it plays, stops it and leaves. */
    private static void soundWaveSetUp(android.app.Activity screen) throws Exception {
        // The Wi-Fi name is prefilled from the network set by joinWifi.
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.common_camera_net_config_step3_edit_name)).getText().toString());
        type(screen, R.id.common_camera_net_config_step3_edit_code, "home-pass");
        click(screen, R.id.common_camera_net_config_step3_btn_next);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_step4_rel_sound).getVisibility());
        Button ok = (Button) screen.findViewById(R.id.common_camera_net_config_step4_sound_btn_ok);
        click(screen, R.id.common_camera_net_config_step4_sound_btn_ok);
        assertEquals("停止配置", ok.getText().toString());
        click(screen, R.id.common_camera_net_config_step4_sound_btn_exit);
        waitForToast("请先点击关闭配置！");
        // Exit is refused while the sound plays. It only finishes the screen after the second
        // click on ok stops it.
        assertTrue(!screen.isFinishing());
        click(screen, R.id.common_camera_net_config_step4_sound_btn_ok);
        assertEquals("开始配置", ok.getText().toString());
        click(screen, R.id.common_camera_net_config_step4_sound_btn_exit);
        assertTrue(screen.isFinishing());
    }

    private static void pick(CameraChoseActivity chose, String name) {
        // The main looper is idled before and after the selection, so anything the screen or
        // spinner posts has run when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner position is taken from the name's index in CameraConfig's list. An unknown
        // name fails with the name as the message.
        int index = Arrays.asList(CameraConfig.getCameraTypeNames()).indexOf(name);
        assertTrue(name, index >= 0);
        ((CameraTypeSpinner) chose.findViewById(R.id.device_spinner)).setSelection(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The shadow WifiManager reports this info, with only its SSID set, as the current
        // connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
