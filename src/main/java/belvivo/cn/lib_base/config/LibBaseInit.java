package belvivo.cn.lib_base.config;

import android.app.Application;

/**
 * Holds the application for the base library; init must run first (in the application's onCreate),
 * since the utilities that need a Context read it from here.
 */
public class LibBaseInit {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight() {
        return sApplication.getResources().getDisplayMetrics().heightPixels;
    }
}
