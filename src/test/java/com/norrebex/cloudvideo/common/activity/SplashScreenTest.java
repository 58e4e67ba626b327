/*
 * Covers the splash's two start paths. With a stored login it signs in by itself and goes on to
 * the main or the login screen. Without any server address it asks for a QR code whose
 * account-type payload sets both addresses. startWithoutAddress and newProcess clear stored
 * settings and reset three singletons so that a test sees a first start, and scan replaces the
 * camera step and is reused by other tests.
 */
package com.norrebex.cloudvideo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.qqt.QqtLoginActivity;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class SplashScreenTest extends AppTestCase {

    /**
     * Loopback host and port, used as both the PNS and the DMS address in scanned payloads.
     */
    static final String ADDRESS = "127.0.0.1:18080";

    @Test
    public void storedLoginSignsInByItself() throws Exception {
        // A fresh server account whose name and password are stored as if from an earlier sign-in.
        String phone = newAccount("abc12345");
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserLoginName(phone);
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserLoginPassword("abc12345");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStarted(splash, QqtMainActivity.class);
        // The splash finishes after handing over, so Back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginThatFailsOpensTheLoginScreen() throws Exception {
        String phone = newAccount("abc12345");
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserLoginName(phone);
        // A wrong stored password makes the automatic sign-in fail.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserLoginPassword("changed1");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStarted(splash, QqtLoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverAddressComesFromQrCode() throws Exception {
        String phone = newAccount("abc12345");
        SplashScreen splash = startWithoutAddress();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请扫描机顶盒云视通>视频通话>我的设置>本地信息二维码进行登录验证！", shadowOf(alert).getMessage().toString());
        // Once the prompt is dismissed, scan expects a scanner request among the splash's
        // started-for-result activities.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        scan(splash, "{\"type\":\"account\",\"cpns\":\"" + ADDRESS + "\",\"dms\":\"" + ADDRESS + "\"}");
        assertEquals(ADDRESS, AppConfig.getInstance(splash).getPnsAddress());
        assertEquals(ADDRESS, AppConfig.getInstance(splash).getDmsAddress());

        // the splash goes on to the login screen, and the login reaches the scanned server
        QqtLoginActivity login = waitForStarted(splash, QqtLoginActivity.class);
        click(login, R.id.btn_user);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_code, "abc12345");
        click(login, R.id.btn_login);
        waitForStarted(login, QqtMainActivity.class);

        // Dropping the singletons makes the next reads come from stored preferences, which shows
        // the scanned addresses were persisted and not only held in memory.
        newProcess();
        assertEquals(ADDRESS, AppConfig.getInstance(RuntimeEnvironment.getApplication()).getPnsAddress());
        assertEquals(ADDRESS, AppConfig.getInstance(RuntimeEnvironment.getApplication()).getDmsAddress());
    }

    @Test
    public void qrCodeOfAnotherTypeIsRefused() throws Exception {
        SplashScreen splash = startWithoutAddress();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        scan(splash, "{\"type\":\"stb\",\"cpns\":\"" + ADDRESS + "\",\"dms\":\"" + ADDRESS + "\"}");
        waitForToast("无效的二维码");
        // Nothing was stored, because both the preferences and the built-in defaults were cleared.
        assertEquals("", AppConfig.getInstance(splash).getPnsAddress());
    }

    /** A build without built-in server addresses, started afresh: nothing stored, nothing to fall back on. */
    private static SplashScreen startWithoutAddress() throws Exception {
        // Clearing the built-in defaults and the stored keys in sys_config together leaves no
        // source for an address; commit writes synchronously, before newProcess drops the cached
        // settings.
        MainApp.mDEFAULT_PNS_ADDRESS = "";
        MainApp.mDEFAULT_DMS_ADDRESS = "";
        MainApp.mDEFAULT_UMS_ADDRESS = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("sys_config", Context.MODE_PRIVATE).edit()
                .remove("pnsAddress").remove("dmsAddress").remove("umsAddress").commit();
        newProcess();
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** As a new process starts: the settings and the server clients are read afresh. */
    private static void newProcess() throws Exception {
        // Each class keeps its singleton in a static field named instance, and setting it to null
        // makes the next getInstance build a new object. If the field is renamed, getDeclaredField
        // throws and the test fails.
        for (Class<?> cls : new Class<?>[] {AppConfig.class, ServerConfigure.class, CPNSInteractive.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The scanner the activity started for a result reads the code, as its camera would, and hands it back. */
    public static void scan(Activity from, String code) {
        // Runs pending main-thread work so that every start request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request;
        // Discards requests until one names ScanersActivity, and String.valueOf guards against a
        // null component. If none is queued, request becomes null and the next check throws.
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
        } while (!String.valueOf(request.intent.getComponent()).contains(ScanersActivity.class.getName()));
        ScanersActivity scaner = Robolectric.buildActivity(ScanersActivity.class, request.intent).setup().get();
        // Makes getCallingActivity return the opening screen, as it would for a real start for
        // result.
        shadowOf(scaner).setCallingActivity(from.getComponentName());
        scaner.onScanQRCodeSuccess(code);
        assertTrue(scaner.isFinishing());
        // Delivering with the request's own intent matches the result to the request the screen
        // made.
        shadowOf(from).receiveResult(request.intent, shadowOf(scaner).getResultCode(), shadowOf(scaner).getResultIntent());
    }
}
