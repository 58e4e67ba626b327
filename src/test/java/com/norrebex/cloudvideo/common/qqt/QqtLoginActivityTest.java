/*
 * Drives the login and registration screens as a user would, reading each SMS code from
 * CloudServer. It covers registration followed by a password sign-in, refusal of an empty field or
 * a wrong password, sign-in by SMS code, refusal of a wrong code, and an SMS attempt from a number
 * with no account. Each test starts from a number or account made by newPhone or newAccount.
 * waitForCode holds a test until CloudServer has a code for the phone. assertStaysOnLogin is the
 * shared check for every refusal.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

public class QqtLoginActivityTest extends AppTestCase {

    @Test
    public void newUserSignsUpAndSignsIn() throws Exception {
        final String phone = newPhone();
        // The splash screen is set up on its own, and the login activity is taken from what it
        // starts rather than built directly.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        QqtLoginActivity login = waitForStarted(splash, QqtLoginActivity.class);

        click(login, R.id.tv_reg);
        QqtRegActivity reg = waitForStarted(login, QqtRegActivity.class);
        type(reg, R.id.edt_phone, phone);
        click(reg, R.id.but_get_return);
        // The code must exist in CloudServer before lastCode is read below; otherwise null would
        // be typed into the code field.
        waitForCode(phone);
        type(reg, R.id.edt_name, "新用户");
        type(reg, R.id.edt_new_pass, "abc12345");
        type(reg, R.id.edt_code, CloudServer.lastCode(phone));
        ((CheckBox) reg.findViewById(R.id.checkedView)).setChecked(true);
        click(reg, R.id.btn_login);
        waitForToast("用户注册成功");
        // On success the registration screen closes itself, and the test carries on in the login
        // activity it still holds.
        assertTrue(reg.isFinishing());

        // btn_user switches to password mode, in which edt_code takes the password (abc12345 here)
        // instead of an SMS code.
        click(login, R.id.btn_user);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_code, "abc12345");
        click(login, R.id.btn_login);
        waitForStarted(login, QqtMainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        String phone = newAccount("abc12345");
        QqtLoginActivity login = Robolectric.buildActivity(QqtLoginActivity.class).setup().get();
        click(login, R.id.btn_user);
        type(login, R.id.edt_phone, phone);
        click(login, R.id.btn_login);
        // This is asserted right after the click, without waiting, so the empty-field refusal must
        // come before any server round trip.
        assertTrue(ShadowToast.showedToast("用户登录:用户名和用户密码不能为空"));

        // The phone is still typed from before; only the missing password is added now, and it
        // differs from the account's abc12345.
        type(login, R.id.edt_code, "abc99999");
        click(login, R.id.btn_login);
        waitForToast("用户名或密码错误，请重新输入！");
        assertStaysOnLogin(login);
    }

    @Test
    public void signsInBySmsCode() throws Exception {
        String phone = newAccount("abc12345");
        QqtLoginActivity login = Robolectric.buildActivity(QqtLoginActivity.class).setup().get();
        type(login, R.id.edt_phone, phone);
        // btn_user is not clicked, so the screen is in SMS mode, and select_code asks the server
        // to send a code to the typed number.
        click(login, R.id.select_code);
        waitForCode(phone);
        type(login, R.id.edt_code, CloudServer.lastCode(phone));
        click(login, R.id.btn_login);
        waitForStarted(login, QqtMainActivity.class);
        assertTrue(login.isFinishing());
        // A successful SMS sign-in must also keep the phone as the login name in AppConfig.
        assertEquals(phone, AppConfig.getInstance(login).getUserLoginName());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        String phone = newAccount("abc12345");
        QqtLoginActivity login = Robolectric.buildActivity(QqtLoginActivity.class).setup().get();
        type(login, R.id.edt_phone, phone);
        click(login, R.id.select_code);
        waitForCode(phone);
        // A fixed code that the test expects not to match the one just sent.
        type(login, R.id.edt_code, "000000");
        click(login, R.id.btn_login);
        waitForToast("验证码无效");
        assertStaysOnLogin(login);
    }

    @Test
    public void smsCodeOfUnregisteredNumberDoesNotSignIn() throws Exception {
        String phone = newPhone();
        QqtLoginActivity login = Robolectric.buildActivity(QqtLoginActivity.class).setup().get();
        type(login, R.id.edt_phone, phone);
        click(login, R.id.select_code);
        waitForToast("该账号未注册,请先进行注册");

        // a code the registration screen asked for, typed here: the code checks out, the account does not
        assertEquals(0, CPNSInteractive.getInstance().queryIdentifyCode(phone, "reg").getResult());
        // Because the login screen's request was refused, the code read here is the one produced
        // by the reg query above.
        type(login, R.id.edt_code, CloudServer.lastCode(phone));
        click(login, R.id.btn_login);
        waitForToast("登录失败");
        assertStaysOnLogin(login);
    }

    /**
     * Polls CloudServer until a code for the phone appears, then lets pending calls finish before
     * the test types it.
     */
    private static void waitForCode(final String phone) throws Exception {
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServer.lastCode(phone) != null;
            }
        });
        waitForCalls();
    }

    private static void assertStaysOnLogin(QqtLoginActivity login) throws Exception {
        waitForCalls();
        Intent started;
        // Drains every started intent. String.valueOf turns a missing component into the text
        // null, which never matches, so implicit intents pass this check.
        while ((started = shadowOf(login).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(started.getComponent()).contains(QqtMainActivity.class.getName()));
        }
        assertFalse(login.isFinishing());
    }
}
