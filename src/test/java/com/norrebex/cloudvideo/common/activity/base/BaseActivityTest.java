/*
 * Signs one account in with a first device token, opens the apply screen, and starts the
 * notification service by hand. A second login to the same account from another device token must
 * then make a dialog appear on that front screen. activityOf unwraps the dialog's context to find
 * which activity showed it.
 */
package com.norrebex.cloudvideo.common.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtApplyActivity;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.services.GetNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class BaseActivityTest extends AppTestCase {

    @Test
    public void secondLoginElsewhereShowsTheDialog() throws Exception {
        String phone = newAccount("abc12345");
        // This device's token, which the later second login must differ from.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setDeviceToken("first-device");
        signIn(phone, "abc12345");
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_contact);
        click(main, R.id.head_view);
        QqtApplyActivity apply = waitForStarted(main, QqtApplyActivity.class);

        // Starting the monitor queues a service intent; the service is then built from that intent
        // and given one start command, since Robolectric does not run started services by itself.
        StateMachine.getInstance().startNotificationMonitor(apply);
        ServiceController<GetNotificationService> poller = Robolectric.buildService(GetNotificationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        try {
            // A direct second login from another device, which must succeed with result 0.
            assertEquals(0, CPNSInteractive.getInstance().login(phone, "abc12345", "second-device").getResult());
            final AlertDialog[] shown = new AlertDialog[1];
            waitUntil("the logged-in-elsewhere dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Polls every dialog shown so far and keeps one that is still showing with the
                    // expected message.
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        if (dialog instanceof AlertDialog && dialog.isShowing() && "您的账号已在其他设备登录，请重新登录！"
                                .equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                            shown[0] = (AlertDialog) dialog;
                        }
                    }
                    return shown[0] != null;
                }
            });
            // The dialog belongs to the apply screen, the one in front, not to the main screen.
            assertSame(apply, activityOf(shown[0].getContext()));
        } finally {
            // Stops the service even when the test fails, so it does not outlive the test.
            poller.destroy();
        }
    }

    /**
     * Walks base contexts until it reaches an Activity; a chain with no Activity returns the first
     * context that is not a ContextWrapper.
     */
    private static Context activityOf(Context context) {
        while (!(context instanceof android.app.Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
