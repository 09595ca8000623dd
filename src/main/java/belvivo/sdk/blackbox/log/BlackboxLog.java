/*
 * Formats each message with String.format, then writes it to logcat at info or error level.
 */
package belvivo.sdk.blackbox.log;

import android.util.Log;

/**
 * Logcat with String.format messages.
 */
public class BlackboxLog {

    public static void info(String tag, String format, Object... args) {
        // String.format throws when args do not fit the format.
        Log.i(tag, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
