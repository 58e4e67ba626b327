/*
 * Keeps a process-wide stack of live activities so screens can be closed by class or all together,
 * and adds helpers for the package version and the screen orientation. The stack is static and
 * shared through a lazily created singleton. addActivity and removeActivity keep the stack in step
 * with activity lifecycles. The finish methods both finish the matched activities and drop them
 * from the stack.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中 Activity 的管理：界面创建时入栈，销毁时出栈，可按类关闭或全部关闭。
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * The base screens call this from both onCreate and onStart, so an activity already on the
     * stack is not added twice.
     */
    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭指定类名的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because removing from the stack inside a loop over the stack itself
        // would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Exact class match only: a subclass of cls is not closed.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有 Activity
     */
    public static void finishAllActivity() {
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        // Clearing after the loop drops every entry, whether or not its activity removed itself
        // during finish.
        activityStack.clear();
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // When the package lookup fails, the name is "" and the code below is 0.
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前是否为竖屏
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
