package cn.belvivo.taxidriver.common.config;

import android.app.Activity;
import android.view.WindowManager;

import cn.belvivo.taxidriver.common.BaseActivity;

/**
 * App-wide display settings.
 */
public class AppConfig {

    /**
     * Keeps the display on while the screen on top is shown, or lets it turn off again; does
     * nothing when no screen is alive.
     */
    public static void setKeepScreenOn(boolean keepScreenOn) {
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
