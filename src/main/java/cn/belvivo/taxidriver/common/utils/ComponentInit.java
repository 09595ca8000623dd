package cn.belvivo.taxidriver.common.utils;

import android.app.Application;
import android.util.Log;

import cn.belvivo.taxidriver.tts.SpeakStrategyManager;

/**
 * Starts the app's components that live as long as the application: the speech engine that voices
 * orders, payments and navigation.
 */
public class ComponentInit {

    public static void init(Application application) {
        SpeakStrategyManager.getInstance().init(application);
    }

    /**
     * The call stack of the caller, one frame a line, for the log.
     */
    public static String getStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }
}
