/*
 * Drives the launch in three steps: advance the simulated main looper until the splash starts an
 * explicit activity, build that activity from the same intent, then walk its decor view for texts
 * and draw it. Both outputs are overwritten on each run.
 */
package com.norrebex.cloudvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (README): launches the launcher activity as a user's tap would, follows it to the first
 * screen a user sees, and writes that screen's texts and picture under target/start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        // At most 200 rounds of 50 ms looper time, 10 s in all, and each real 20 ms sleep lets
        // other threads finish work; the loop ends in the first round that yields an intent.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            // Drains all intents started so far; implicit ones without a component are skipped,
            // and the last explicit one wins.
            while ((intent = shadowOf(splash).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next = intent;
                }
            }
            Thread.sleep(20);
        }
        // With no follow-up intent the splash itself is captured; otherwise the named class is
        // built from that intent, so it keeps its extras.
        Activity screen = next == null ? splash : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        File dir = new File("target/start");
        dir.mkdirs();
        PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8");
        out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root, out);
        out.close();

        // Exact 720x1280 specs fix the picture's size, and draw needs measure and layout to have
        // run first.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped with its whole subtree, an
     * empty text falls back to its hint in brackets, and a TextView with neither prints nothing.
     */
    private static void printTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.println("  " + text.getText());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), out);
            }
        }
    }
}
