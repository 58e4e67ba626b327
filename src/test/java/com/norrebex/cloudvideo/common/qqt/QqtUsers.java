package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/** Accounts for the qqt tests, made and signed in through the app's own interactive classes. */
public final class QqtUsers {
    /**
     * Every account made here shares this password, so later sign-ins and the UMS calls that take
     * a password can reuse it.
     */
    public static final String PASSWORD = "abc12345";

    private QqtUsers() {
    }

    /** Signs a new user up as the registration screen does; gives the user's GUID. */
    public static String signUp(String phone, String name) throws Exception {
        AppTestCase.register(phone, name, PASSWORD);
        // The GUID is read back from the test server by phone number, not taken from the
        // registration result.
        return CloudServer.userGuid(phone);
    }

    /** Signs the user in and keeps the account in AppConfig as the login screen does. */
    public static void signIn(String phone, String name) {
        AppTestCase.signIn(phone, PASSWORD);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserTel(phone);
        config.setUserName(name);
    }

    /** Makes the two signed-up users friends through the app's UMS calls (a request, then its acceptance). */
    public static void befriend(String aGuid, String bGuid) {
        // Each call must return result 0. The request goes from a to b, and b's acceptance names a
        // as the requester, so the two steps cannot swap.
        assertEquals(0, UMSInteractive.getInstance().addFriendWithCode(aGuid, bGuid, "hi").getResult());
        assertEquals(0, UMSInteractive.getInstance().processFriendRequest(bGuid, aGuid, "", true).getResult());
    }
}
