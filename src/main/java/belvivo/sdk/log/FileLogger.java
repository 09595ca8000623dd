package belvivo.sdk.log;

import android.util.Log;

import belvivo.cn.lib_base.utils.L;

import java.io.File;

/**
 * Logs to logcat while debug is on; the write methods always append to their file.
 */
public class FileLogger {

    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    public static void writeToFile(File dir, String msg, String fileName) {
        L.saveToLog(dir, msg, fileName);
    }

    public static void writeLog(File file, String msg) {
        L.saveToLog(file, msg);
    }
}
