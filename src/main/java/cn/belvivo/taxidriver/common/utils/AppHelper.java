package cn.belvivo.taxidriver.common.utils;

import android.app.Application;
import android.content.pm.PackageManager;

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
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The log tag of the app: its package name.
     */
    public static String getTag() {
        return sApplication.getPackageName();
    }
}
