package com.norrebex.cloudvideo.common;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norrebex.cloudvideo.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutsTest extends AppTestCase {

    /** Every layout of the app (src/main/res/layout) inflates in an activity with the app's theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // Names are read from the source folder relative to the working directory. Run elsewhere,
        // File.list returns null and layoutNames throws.
        List<String> names = layoutNames();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<String>();
        for (String name : names) {
            try {
                // Looks up the id in R by file name. A missing field counts as a failure, like an
                // inflate error. The parent only supplies layout params, since attach is false.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Throwable e) {
                // Inflate errors often wrap the real one, so the deepest cause and its first frame
                // are recorded.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + e + "\n  caused by " + cause
                        + (cause.getStackTrace().length > 0 ? " at " + cause.getStackTrace()[0] : ""));
            }
        }
        // Every layout is tried before the assert, so one run lists all failures.
        assertEquals(names.size() + " layouts, failing:\n" + failures, 0, failures.size());
    }

    /** The app's layouts (src/main/res/layout) by name. */
    private static List<String> layoutNames() {
        List<String> names = new ArrayList<String>();
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the last 4 characters, assuming every file ends in .xml, so "item_family.xml"
            // gives "item_family".
            names.add(file.substring(0, file.length() - ".xml".length()));
        }
        // File.list promises no order. Sorting keeps the failure list in the same order each run.
        Collections.sort(names);
        return names;
    }

    /**
     * Views that the code itself sizes at run time, as layout/id, beside the line that sizes them.
     */
    private static final Set<String> SIZED_BY_CODE = new HashSet<String>(Arrays.asList(
            "item_family/iv_ngrid_layout", // NineGridlayout.onMeasure: a row of cells per row of pictures
            "qinqing_item_family_photo/iv_ngrid_layout"
    ));

    /**
     * Every view with an id that the XML leaves visible gets room in a 720x1280 screen: it is not 0 px wide or
     * high, and it does not lie wholly outside its parents, unless a scrolling parent can bring it in.
     */
    @Test
    public void everyVisibleViewGetsRoom() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<String>();
        for (String name : layoutNames()) {
            FrameLayout screen = new FrameLayout(activity);
            // Attached, so match_parent sizes resolve against the 720x1280 screen.
            inflater.inflate(R.layout.class.getField(name).getInt(null), screen, true);
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            checkRoom(name, screen, screen, failures);
        }
        assertEquals(failures.size() + " views without room:\n" + join(failures), 0, failures.size());
    }

    private static void checkRoom(String layout, ViewGroup screen, View view, List<String> failures) {
        if (view.getVisibility() != View.VISIBLE || view instanceof WebView) {
            return; // Robolectric's WebView has no engine to measure it
        }
        // Only views with an id are checked, but the children of views without ids are still
        // visited.
        if (view.getId() != View.NO_ID && !hasRoom(view, screen)) {
            String id = layout + "/" + view.getResources().getResourceEntryName(view.getId());
            // Views that the code sizes itself at run time are let through.
            if (!SIZED_BY_CODE.contains(id)) {
                failures.add(id + " " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                        + " at " + view.getLeft() + "," + view.getTop());
            }
        }
        // The children of adapter-backed lists come from adapters at run time, so they are not
        // walked.
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkRoom(layout, screen, group.getChildAt(i), failures);
            }
        }
    }

    private static String join(List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        return text.toString();
    }
}
