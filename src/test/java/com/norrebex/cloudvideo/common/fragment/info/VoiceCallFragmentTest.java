package com.norrebex.cloudvideo.common.fragment.info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The phone tab of the main screen: a network phone call to a typed number. */
public class VoiceCallFragmentTest extends AppTestCase {
    @Test
    public void typedNumberIsCalledOverTheNet() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "拨号人");
        QqtUsers.signIn(phone, "拨号人");
        // The balance comes back as a decimal string through getCallid. One network call costs one
        // unit, so "5" before becomes "4" after.
        String minutes = CPNSInteractive.getInstance().getRemain(phone).getCallid();

        // the launching intent names the phone tab, which the shell shows as a tab only where it holds another page
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, new Intent().putExtra("ChioceItem", 8)).setup().get();
        // Pressing call with no number only shows the toast and starts no call.
        click(main, R.id.btn_call);
        waitForToast("请先输入手机号码");

        GridView keys = (GridView) main.findViewById(R.id.input_sms_keybord);
        // Each digit is pressed on the keypad grid, so the number goes through the keypad's own
        // handling.
        for (char c : "13800001111".toCharArray()) {
            pressKey(keys, String.valueOf(c));
        }
        click(main, R.id.btn_call);
        waitForStarted(main, VoiceWaitActivity.class);
        assertEquals(String.valueOf(Integer.parseInt(minutes) - 1), CPNSInteractive.getInstance().getRemain(phone).getCallid());
    }
}
