/*
 * Detects whether other apps are installed and launches them. checkApkExist asks PackageManager
 * about a package name, and openApp resolves a package's launcher activity and starts it in a new
 * task. ComponentApp starts a fixed external activity by explicit component, passing the saved
 * login name and password from AppConfig as extras. The static fields hold package names, an
 * activity class name and download locations used with these calls.
 */
package com.norrebex.cloudvideo.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.norrebex.cloudvideo.config.AppConfig;

import java.util.Iterator;
import java.util.List;

public class CheckApkExist {
    public static String fPkgName = "com.test.android.app.jinertv";
    public static String PkgURL = "https://fir.im/1nse";
    public static String fPkgName_xueliang = "xueliang.phone.honggv.com.appphone";
    public static String PkgMainAct_xueliang = "com.norrebex.mianyang.xueliang.MainActivity";
    public static String PkgURL_xueliang = "http://phone.vendor.example:9000/down/phoneapp.apk";

    /**
     * A null or empty name returns false without a lookup. GET_UNINSTALLED_PACKAGES also matches
     * packages that were removed but kept their data.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The parameter hides the static field of the same name, so the argument is the name that gets
     * checked.
     */
    public static boolean checkJinerTVExist(Context c, String fPkgName) {
        return checkApkExist(c, fPkgName);
    }

    public static void openApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        //获取匹配的应该部件名
        intent.setPackage(packageName);
        // Takes the first launcher activity found. If the package has none, nothing is started.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        Iterator<ResolveInfo> iterator = resolveInfos.iterator();

        ResolveInfo resolveInfo = null;
        if (iterator.hasNext()) {
            resolveInfo = iterator.next();
        }
        if (resolveInfo != null) {
            String launcherActivityName = resolveInfo.activityInfo.name;

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resolveIntent.setComponent(new ComponentName(packageName, launcherActivityName));
            context.startActivity(resolveIntent);
        }
    }

    /**
     * If the target app is not installed, the ActivityNotFoundException is printed and the call
     * returns quietly.
     */
    public static void ComponentApp(Context mContext){
        try {
            ComponentName compName = new ComponentName(fPkgName_xueliang, PkgMainAct_xueliang);
            Intent intent = new Intent();
            intent.putExtra("id", AppConfig.getInstance(mContext).getUserLoginName());
            intent.putExtra("password", AppConfig.getInstance(mContext).getUserLoginPassword());
            intent.setComponent(compName);
            mContext.startActivity(intent);
        }
        catch ( ActivityNotFoundException e )
        {
            e.printStackTrace();
        }
    }
}
