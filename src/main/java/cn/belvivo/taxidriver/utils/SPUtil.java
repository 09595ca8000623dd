/*
 * Every read and write goes through the default preferences of the application context.
 */
package cn.belvivo.taxidriver.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.belvivo.taxidriver.common.CCApplication;

/**
 * The app's default SharedPreferences. A missing string reads as "", a missing flag as false.
 */
public class SPUtil {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplication.getMainContext());
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
