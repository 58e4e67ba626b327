/*
 * Checks runtime permissions and the system type. getRequestPermissions tells whether any
 * permission in a set still needs a runtime grant, and getSystem tests for MIUI by reading a
 * system property through reflection. The singleton holds no state, so getInstance only gives
 * access to the instance method.
 */
package com.norrebex.cloudvideo.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionUtil {
    /**
     * 添加亲友（读通讯录、拍头像）需要的权限
     */
    public static final String[] mDynamicPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_CONTACTS
    };

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_OTHER = "sys_other";

    private static PermissionUtil instance;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * 是否还需要申请权限：Android M 及以上且有任一权限未授予时返回 true
     */
    public boolean getRequestPermissions(String[] permissions, Activity activity) {
        // Below Android M permissions are granted at install, so nothing needs requesting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Returns on the first permission not granted; an empty array gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 系统类型：MIUI 返回 "sys_miui"（由系统属性 ro.miui.ui.version.name 判断），其他返回 "sys_other"
     */
    public static String getSystem() {
        try {
            // SystemProperties is a hidden platform class, reachable only through reflection.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // A static method is invoked with a null target; "" is the default when the property
            // is unset.
            String miui = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            if (miui != null && miui.length() > 0) {
                return SYS_MIUI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SYS_OTHER;
    }
}
