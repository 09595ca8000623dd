package belvivo.sdk.log;

/**
 * The sdk's file logger; the application only switches its debug output (its writers serve the kept-out
 * NettyService alone).
 */
public class FileLogger {

    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
