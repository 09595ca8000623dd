package belvivo.cn.lib_base.utils;

import android.util.Log;

import belvivo.cn.lib_base.config.LibBaseConfig;
import belvivo.cn.lib_base.config.LibBaseInit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log helper. Errors always go to logcat; info only while LibBaseConfig's debug is on. saveToLog
 * appends one time-stamped line to a file, creating its folder when missing.
 */
public class L {

    private static final String TAG = "L";

    /**
     * Default file of saveToLog(String), in the application's files folder.
     */
    private static final String DEFAULT_LOG_FILE = "log.txt";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }

    public static void i(String tag, String msg) {
        if (LibBaseConfig.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void saveToLog(String msg) {
        saveToLog(new File(LibBaseInit.getApplication().getFilesDir(), DEFAULT_LOG_FILE), msg);
    }

    /**
     * A missing folder (null) means the application's files folder.
     */
    public static void saveToLog(File dir, String msg, String fileName) {
        saveToLog(new File(dir != null ? dir : LibBaseInit.getApplication().getFilesDir(), fileName), msg);
    }

    /**
     * A write that fails is only logged, so logging never breaks the caller.
     */
    public static synchronized void saveToLog(File file, String msg) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "saveToLog " + file + " failed: " + e.getMessage());
        }
    }
}
