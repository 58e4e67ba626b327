package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

public class QqtLoginActivityTest extends AppTestCase {

    @Test
    public void newUserSignsUpAndSignsIn() throws Exception {
        final String phone = newPhone();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        QqtLoginActivity login = waitForStarted(splash, QqtLoginActivity.class);

        click(login, R.id.tv_reg);
        QqtRegActivity reg = waitForStarted(login, QqtRegActivity.class);
        type(reg, R.id.edt_phone, phone);
        click(reg, R.id.but_get_return);
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServer.lastCode(phone) != null;
            }
        });
        type(reg, R.id.edt_name, "新用户");
        type(reg, R.id.edt_new_pass, "abc12345");
        type(reg, R.id.edt_code, CloudServer.lastCode(phone));
        ((CheckBox) reg.findViewById(R.id.checkedView)).setChecked(true);
        click(reg, R.id.btn_login);
        waitForToast("用户注册成功");
        assertTrue(reg.isFinishing());

        click(login, R.id.btn_user);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_code, "abc12345");
        click(login, R.id.btn_login);
        waitForStarted(login, QqtMainActivity.class);
        assertTrue(login.isFinishing());
    }
}
