package cn.belvivo.taxidriver.common.utils;

import android.app.Application;

import cn.belvivo.taxidriver.utils.AppInfosUtil;

/**
 * Holds the application for the app-wide helpers; init runs first in the application's onCreate.
 */
public class AppHelper {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * The versionName of the installed package, or "" if it cannot be read.
     */
    public static String getAppVersion() {
        return AppInfosUtil.getAPPVersion();
    }

    /**
     * The log tag of the app: its package name.
     */
    public static String getTag() {
        return sApplication.getPackageName();
    }
}
