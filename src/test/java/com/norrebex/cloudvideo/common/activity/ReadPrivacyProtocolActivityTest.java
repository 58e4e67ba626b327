/*
 * Opens registration from the login screen, then follows the terms screen both ways: agreeing
 * ticks the registration checkbox and leaving does not. The terms screen's result is passed back
 * by hand through the registration screen's shadow.
 */
package com.norrebex.cloudvideo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.SCLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The terms screen that the registration screen opens; in this variant registering needs them agreed. */
public class ReadPrivacyProtocolActivityTest extends AppTestCase {
    @Before
    public void zhongyuanBuild() {
        // Runs before each test, so the registration screen follows this package's rules from its
        // creation onward.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.zhongyuan";
    }

    private UserRegisterActivity openRegistration() throws Exception {
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        click(login, R.id.register_now);
        return waitForStarted(login, UserRegisterActivity.class);
    }

    /** Hands the finished screen's result back to the registration screen, as the system does. */
    private static void returnResult(UserRegisterActivity register, ReadPrivacyProtocolActivity terms) {
        // The result is only final once the terms screen has finished.
        assertTrue(terms.isFinishing());
        // The request intent is the terms screen's own intent, so the result is matched to the
        // request the registration screen made.
        shadowOf(register).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
    }

    @Test
    public void agreeingToTheTermsTicksTheBoxAndLetsRegistrationGoOn() throws Exception {
        UserRegisterActivity register = openRegistration();
        click(register, R.id.btn_out_login);
        // Registering before agreeing is refused with a toast.
        waitForToast("请先阅读隐私协议");

        click(register, R.id.RegisterReadTextViewId);
        ReadPrivacyProtocolActivity terms = waitForStarted(register, ReadPrivacyProtocolActivity.class);
        click(terms, R.id.privacy_protocol_agree);
        // The agree tap sets exactly this result code.
        assertEquals(0x00010001, shadowOf(terms).getResultCode());
        returnResult(register, terms);
        assertTrue(((CheckBox) register.findViewById(R.id.RegisterReadViewId)).isChecked());

        click(register, R.id.btn_out_login);
        // A different toast now shows that the terms check was passed and checking moved on to the
        // input fields.
        waitForToast("输入不能为空");
    }

    @Test
    public void leavingTheTermsLeavesTheBoxUnticked() throws Exception {
        UserRegisterActivity register = openRegistration();
        click(register, R.id.RegisterReadTextViewId);
        ReadPrivacyProtocolActivity terms = waitForStarted(register, ReadPrivacyProtocolActivity.class);
        // Leaving by the back icon must still finish the screen, as returnResult asserts.
        click(terms, R.id.iv_back);
        returnResult(register, terms);
        assertFalse(((CheckBox) register.findViewById(R.id.RegisterReadViewId)).isChecked());
    }
}
