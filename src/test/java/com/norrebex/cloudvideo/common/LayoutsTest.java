package com.norrebex.cloudvideo.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.norrebex.cloudvideo.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutsTest extends AppTestCase {

    /** Every layout of the app (src/main/res/layout) inflates in an activity with the app's theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<String>();
        for (String file : files) {
            String name = file.substring(0, file.length() - ".xml".length());
            int id = R.layout.class.getField(name).getInt(null);
            try {
                inflater.inflate(id, new FrameLayout(activity), false);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + e + "\n  caused by " + cause
                        + (cause.getStackTrace().length > 0 ? " at " + cause.getStackTrace()[0] : ""));
            }
        }
        assertEquals(files.length + " layouts, failing:\n" + failures, 0, failures.size());
    }
    /**
     * Views that the code itself sizes at run time, as layout/id, beside the line that sizes them.
     */
    private static final Set<String> SIZED_BY_CODE = new HashSet<String>(Arrays.asList(
    ));

    /**
     * Every view with an id that the XML leaves visible gets room in a 720x1280 screen: it is not 0 px wide or
     * high, and it does not lie wholly outside its parents, unless a scrolling parent can bring it in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyVisibleViewGetsRoom() throws Exception {
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<String>();
        for (String file : files) {
            String name = file.substring(0, file.length() - ".xml".length());
            FrameLayout screen = new FrameLayout(activity);
            View root = inflater.inflate(R.layout.class.getField(name).getInt(null), screen, true);
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            checkRoom(name, screen, screen, failures);
        }
        assertEquals(failures.size() + " views without room:\n" + join(failures), 0, failures.size());
    }

    private static void checkRoom(String layout, ViewGroup screen, View view, List<String> failures) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && !hasRoom(screen, view)) {
            String id = layout + "/" + view.getResources().getResourceEntryName(view.getId());
            if (!SIZED_BY_CODE.contains(id)) {
                failures.add(id + " " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                        + " at " + view.getLeft() + "," + view.getTop());
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkRoom(layout, screen, group.getChildAt(i), failures);
            }
        }
    }

    /** The view's own rectangle, cut by each parent's up to the screen; a scrolling parent only needs room itself. */
    private static boolean hasRoom(ViewGroup screen, View view) {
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

    private static String join(List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        return text.toString();
    }
}
