package cn.belvivo.taxidriver.common.utils;

import android.app.Application;

/**
 * Screen set-up at start. Each screen keeps portrait and the screen on by itself
 * (common.BaseActivity), so nothing is left to set up for the whole application.
 */
public class ScreenInit {

    public static void init(Application application) {
    }
}
