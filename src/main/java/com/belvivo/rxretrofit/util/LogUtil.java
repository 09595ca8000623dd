/*
 * Debug logging front end: each static level method goes through print, which does nothing until
 * setDebugable(true) has installed a SystemLog that writes to android.util.Log. When enabled, the
 * tag gets a fixed prefix and each message is prefixed with the calling file and line, read from a
 * fresh stack trace.
 */
package com.belvivo.rxretrofit.util;

import android.util.Log;

public class LogUtil {
    private static Loggable log = null;
    private static String TAG = "LogUtil:";
    static boolean sDebugable = false;

    public static void setDebugable(boolean debugable) {
        sDebugable = debugable;
        if (sDebugable) {
            // Turning debugging off keeps the existing SystemLog; print stops all output through
            // its sDebugable check instead.
            log = new SystemLog();
        }
    }

    public static void d(String tag, String output) {
        print(Loggable.Level.d, tag, output);
    }

    public static void i(String tag, String output) {
        print(Loggable.Level.i, tag, output);
    }

    public static void w(String tag, String output) {
        print(Loggable.Level.w, tag, output);
    }

    public static void e(String tag, String output) {
        print(Loggable.Level.e, tag, output);
    }

    public static void wtf(String tag, String output) {
        print(Loggable.Level.wtf, tag, output);
    }

    public static void log(String tag, String output) {
        print(Loggable.Level.d, tag, output);
    }

    private static void print(Loggable.Level level, String tag, String output) {
        if (sDebugable) {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            final StackTraceElement stack = elements[2];
            log.print(level, TAG + tag, "" +
                    (null != stack.getFileName()
                            ? ("(" + stack.getFileName() + ":" + stack.getLineNumber() + ")")
                            : "(Unknown)")
                    + output
            );
        }
    }



    public interface Loggable {
        void print(Level level, String tag, String output);

        enum Level {
            v(Log.VERBOSE),
            d(Log.DEBUG),
            i(Log.INFO),
            w(Log.WARN),
            e(Log.ERROR),
            wtf(Log.ASSERT),
            /**
             * Integer.MAX_VALUE ranks off above every Android priority constant.
             */
            off(Integer.MAX_VALUE);

            private int value;

            public int getValue() {
                return value;
            }

            Level(int value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }
    }

    public static class SystemLog implements Loggable {

        @Override
        public void print(Level level, String tag, String output) {
            // off, and any level without a case, leaves the switch without printing anything.
            switch (level) {
                case v:
                    Log.v(tag, output);
                    return;
                case d:
                    Log.d(tag, output);

                    return;
                case i:
                    Log.i(tag, output);
                    return;
                case w:
                    Log.w(tag, output);
                    return;
                case e:
                    Log.e(tag, output);
                    return;
                case wtf:
                    Log.wtf(tag, output);
                    return;
            }
        }
    }
}
