package belvivo.sdk.blackbox;

import android.app.Application;

import belvivo.sdk.blackbox.core.BlackboxJniBridge;
import belvivo.sdk.blackbox.log.BlackboxLog;

/**
 * Entry point of the black-box library.
 */
public class BlackBox {

    /**
     * Loads the native library through BlackboxJniBridge; a failed load is logged there and the app
     * goes on without it.
     */
    public static void init(Application application, int mode, int flags) {
        BlackboxLog.info("Blockbox", "init mode:%d flags:%d", mode, flags);
        BlackboxJniBridge.install(application);
    }
}
