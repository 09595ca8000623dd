package belvivo.cn.lib_base.config;

import belvivo.cn.lib_base.utils.L;

/**
 * Debug switch of the base library. The log methods print only while debug is on.
 */
public class LibBaseConfig {

    private static final String TAG = "LibBase";

    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void log(String msg) {
        L.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        L.i(tag, msg);
    }
}
