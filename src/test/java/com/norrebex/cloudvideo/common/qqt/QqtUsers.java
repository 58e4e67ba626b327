package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;

import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cloudserver.CloudServer;

/** Accounts for the qqt tests, made and signed in through the app's own interactive classes. */
public final class QqtUsers {
    public static final String PASSWORD = "abc12345";

    private QqtUsers() {
    }

    /** Signs a new user up as the registration screen does; gives the user's GUID. */
    public static String signUp(String phone, String name) throws Exception {
        // a fresh CPNSInteractive, as a new process, so that its code-request interval does not apply
        Field instance = CPNSInteractive.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        QueryIdentifyCodeResult code = CPNSInteractive.getInstance().queryIdentifyCode(phone, "reg");
        assertEquals(0, code.getResult());
        assertEquals(0, CPNSInteractive.getInstance().registerUser(name, phone, PASSWORD, code.getUuid(),
                CloudServer.lastCode(phone), "").getResult());
        return CloudServer.userGuid(phone);
    }

    /** Signs the user in and keeps the account in AppConfig as the login screen does. */
    public static void signIn(String phone, String name) {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        LoginResult login = CPNSInteractive.getInstance().login(phone, PASSWORD, config.getDeviceToken());
        assertEquals(0, login.getResult());
        config.setUserLoginName(phone);
        config.setUserLoginPassword(PASSWORD);
        config.setUserGUID(login.getUserGUID());
        config.setUserTel(phone);
        config.setUserName(name);
    }

    /** Makes the two signed-up users friends through the app's UMS calls (a request, then its acceptance). */
    public static void befriend(String aGuid, String bGuid) {
        assertEquals(0, UMSInteractive.getInstance().addFriendWithCode(aGuid, bGuid, "hi").getResult());
        assertEquals(0, UMSInteractive.getInstance().processFriendRequest(bGuid, aGuid, "", true).getResult());
    }
}
