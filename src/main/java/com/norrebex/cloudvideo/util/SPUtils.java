/*
 * Static wrappers that save and read boolean, int, long and String values in one private
 * SharedPreferences file named after the app's package. Each call looks the file up again through
 * MainApp's context, so that context must be available before any use. Writes go through apply(),
 * which updates the in-memory values at once and writes to disk in the background, so a read right
 * after a save already sees the new value.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrebex.cloudvideo.app.MainApp;

public class SPUtils {

    /**
     * Private constructor, since the class is used only through its static methods.
     */
    private SPUtils() {
    }

    private static SharedPreferences getSharedPreferences() {
        return MainApp.getContext().getSharedPreferences(MainApp.getContext().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 将Boolean类型的值保存在SharedPreferences中
     */
    public static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }


    /**
     * 获取boolean类型的值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Reads return defaultValue when the key is absent.
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 将int类型的值保存在SharedPreferences中
     */
    public static void saveInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }


    /**
     * 获取Int类型的值
     */
    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * 将long类型的值保存在SharedPreferences中
     */
    public static void saveLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }


    /**
     * 获取Long类型的值
     */
    public static long getLong(String key, Long defaultValue) {
        // defaultValue is a boxed Long that is unboxed for getLong, so passing null throws
        // NullPointerException.
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * 将String类型的值保存在SharedPreferences中
     */
    public static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }


    /**
     * 获取String类型的值
     */
    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }



}
