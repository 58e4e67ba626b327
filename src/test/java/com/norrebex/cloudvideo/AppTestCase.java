package com.norrebex.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.rtc.ERTCCommand;

import cloudserver.CloudServer;

/**
 * Base of the app's tests: the stand-in server on this machine, the app's worker threads waited for
 * through the paused main looper, and the app's singletons cleared after each test as a new process
 * would start without them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

    private static final String[] SINGLETONS = {
            "com.norrebex.cloudvideo.config.AppConfig", "com.norrebex.cloudvideo.core.StateMachine",
            "com.norrebex.cloudvideo.core.CachedData", "com.norrebex.cloudvideo.csInteractive.HttpFunction",
            "com.norrebex.cloudvideo.csInteractive.ServerConfigure", "com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive",
            "com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive", "com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive",
            "com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive", "com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive",
            "com.norrebex.cloudvideo.csInteractive.meeting.MeetingInteractive", "com.norrebex.cloudvideo.util.AppManager",
            "com.norrebex.cloudvideo.jpush.JPushNotificationManager", "com.norrebex.rtc.ERTCSDK", "com.norrebex.rtc.ERTCCore",
            "com.norrebex.rtc.ERTCCommand", "com.norrebex.rtc.ERTCMedia", "com.norrebex.rtc.ERTCEventMonitor",
            "com.norrebex.rtc.csInteractive.ServerConfig", "com.norrebex.rtc.csInteractive.cpns.CPNSInteractive",
            "com.norrebex.rtc.csInteractive.ums.UMSInteractive", "com.norrebex.rtc.csInteractive.csm.CSMInteractive",
            "com.norrebex.util.view.EvmPlayerConfig", "org.greenrobot.eventbus.EventBus",
    };

    private static int phoneSeq = (int) (System.nanoTime() % 10000000);

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("cloudserver.running") == null) {
            // Another test run on this machine may hold the port for a while: wait for it.
            for (int tries = 0; ; tries++) {
                try {
                    CloudServer.start(CloudServer.DEFAULT_PORT);
                    break;
                } catch (BindException e) {
                    if (tries > 900) {
                        throw e;
                    }
                    Thread.sleep(1000);
                }
            }
            System.setProperty("cloudserver.running", "true");
        }
    }

    private String buildPackage;

    @Before
    public void keepBuildVariant() {
        buildPackage = MainApp.mPackageNanme;
    }

    /** A test may start another variant's screens; the build's own variant comes back after it. */
    @After
    public void clearSingletons() throws Exception {
        MainApp.mPackageNanme = buildPackage;
        // the app's ERTC session ends with its process
        if (ERTCCommand.getInstance() != null) {
            ERTCCommand.getInstance().mobile.common.logout();
        }
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Glide's loads end with the process too: one whose answer was still queued for the main thread (the next test
        // starts without it) would hold every later load of that picture
        if (Glide.isSetup()) {
            Field engine = Glide.class.getDeclaredField("engine");
            Field jobs = Engine.class.getDeclaredField("jobs");
            engine.setAccessible(true);
            jobs.setAccessible(true);
            ((Map<?, ?>) jobs.get(engine.get(Glide.get(RuntimeEnvironment.getApplication())))).clear();
        }
    }

    /** A phone number no earlier test has used. */
    protected static String newPhone() {
        return "139" + String.format("%08d", ++phoneSeq % 100000000);
    }

    /** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits for the activity to start another one, and brings that one up as the system would. */
    protected static <T extends Activity> T waitForStarted(final Activity from, final Class<T> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /**
     * Waits until the app's calls to the server (AsyncInvokeAdapter's worker threads) have answered and been handled.
     * A worker just started may not have reached its own code yet: a thread that shows only Thread's frames counts.
     */
    protected static void waitForCalls() throws Exception {
        waitUntil("the app's calls to the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    boolean inOwnCode = false;
                    for (StackTraceElement frame : thread.getValue()) {
                        if (frame.getClassName().startsWith(AsyncInvokeAdapter.class.getName())) {
                            return false;
                        }
                        inOwnCode |= !frame.getClassName().equals(Thread.class.getName());
                    }
                    if (!inOwnCode && !thread.getKey().isDaemon()) {
                        return false;
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        });
    }

    /** Waits until every timer thread that runs now and was not among the earlier threads has ended. */
    protected static void waitForTimersToEnd(Set<Thread> earlier) throws Exception {
        final Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        timers.removeAll(earlier);
        waitUntil("the timers to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread t : timers) {
                    if (t.isAlive() && t.getClass().getName().equals("java.util.TimerThread")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** An account made earlier through the app's own calls; gives its phone number. */
    protected static String newAccount(final String password) throws Exception {
        String phone = newPhone();
        register(phone, "用户" + phone.substring(7), password);
        return phone;
    }

    /**
     * Registers the account through the app's own calls (code requested, read from the stand-in, registered). The
     * client's code-request timer starts afresh before and after, as on a later start.
     */
    public static void register(String phone, String name, String password) throws Exception {
        Field instance = CPNSInteractive.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        QueryIdentifyCodeResult query = CPNSInteractive.getInstance().queryIdentifyCode(phone, "reg");
        assertEquals(0, query.getResult());
        assertEquals(0, CPNSInteractive.getInstance().registerUser(name, phone, password,
                query.getUuid(), CloudServer.lastCode(phone), "").getResult());
        instance.set(null, null);
    }

    /** Signs the account in through the app's login call and keeps it in AppConfig as the login screen does. */
    public static void signIn(String phone, String password) {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        LoginResult login = CPNSInteractive.getInstance().login(phone, password, config.getDeviceToken());
        assertEquals(0, login.getResult());
        config.setUserLoginName(phone);
        config.setUserLoginPassword(password);
        config.setUserGUID(login.getUserGUID());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Presses the view as a user would: it must be drawn on the screen. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(view.getResources().getResourceEntryName(id) + " is not drawn on the screen",
                view.isShown() && hasRoom(view, activity.getWindow().getDecorView()));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the view gets room on the screen: its own rectangle, cut by each parent's up to the screen, is not empty;
     * a scrolling parent, that can bring it in, only needs room itself.
     */
    protected static boolean hasRoom(View view, View screen) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        View child = view;
        while (child != screen && !rect.isEmpty()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            rect.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof ViewPager
                    || parent.getClass().getSimpleName().equals("NestedScrollView")) {
                rect.set(0, 0, parent.getWidth(), parent.getHeight());
            } else if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
            child = parent;
        }
        return !rect.isEmpty();
    }

    /** The item of the list (a key of a pad, an entry of a bar) that reads the word and is drawn. */
    protected static View itemReading(ViewGroup list, String word) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (findText(item, word) != null && item.isShown() && hasRoom(item, list.getRootView())) {
                return item;
            }
        }
        throw new AssertionError("nothing in the list reads " + word);
    }

    /** Presses the key of the pad that reads the word, as a finger on it does. */
    protected static void pressKey(GridView keys, String word) {
        View key = itemReading(keys, word);
        int position = keys.getPositionForView(key);
        keys.performItemClick(key, position, keys.getItemIdAtPosition(position));
    }

    /** The text view under the view that reads the text, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
