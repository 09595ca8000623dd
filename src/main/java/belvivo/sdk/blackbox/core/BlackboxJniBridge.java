/*
 * Loads the "black-box" native library once per process through ReLinker and exposes static native
 * methods that run inside that library. install must succeed before any native here is called, or
 * the JVM throws UnsatisfiedLinkError. The two flags hold the load result for the whole process.
 */
package belvivo.sdk.blackbox.core;

import android.content.Context;

import belvivo.sdk.blackbox.log.BlackboxLog;

import com.getkeepsafe.relinker.ReLinker;

public class BlackboxJniBridge {
    /**
     * Becomes true only after ReLinker returns without throwing, so a later call does not load the
     * library again.
     */
    private static boolean jniLoaded;
    /**
     * Set only when loadNativeLibrary reports success; a failed attempt leaves it false so the
     * next install call tries again.
     */
    private static boolean sIsTryInstall;

    public static void install(Context context) {
        BlackboxLog.info("Blockbox.JniBridge", "install sIsTryInstall:%b", sIsTryInstall);
        if (sIsTryInstall) {
            return;
        }
        if (loadNativeLibrary(context)) {
            sIsTryInstall = true;
        } else {
            BlackboxLog.error("Blockbox.JniBridge", "install loadJni failed");
        }
    }

    private static boolean loadNativeLibrary(Context context) {
        if (!jniLoaded) {
            try {
                // If ReLinker throws an Exception, it is logged and the method returns false; the
                // flag stays false, so a later install can retry.
                ReLinker.loadLibrary(context, "black-box");
            } catch (Exception e) {
                BlackboxLog.error("Blockbox.JniBridge", "hook: e: %s", e.getLocalizedMessage());
                jniLoaded = false;
                return false;
            }
            jniLoaded = true;
        }
        return true;
    }

    /**
     * Each native below is implemented in the loaded library; mode, flags and extra reach it
     * exactly as given, and their meaning is defined only on the native side.
     */
    public static native byte[] capDecrypt(byte[] data, byte[] key, int mode, int flags);

    public static native String[] capEncrypt(String text, String key, boolean option, int mode, int flags);

    public static native String[] capEncrypt2(String text, int mode, int flags);

    public static native String[] capEncryptWithEncryptedKey(String text, byte[] encryptedKey, boolean option, int mode, int flags);

    public static native String commonDecrypt(byte[] data, int mode, int flags);

    public static native String commonEncrypt(String text, int mode, int flags);

    public static native String base64Encrypt(String text);

    public static native String base64Decrypt(String text);

    public static native String md5(String text, int mode, int flags);

    public static native String md5Salt(String text, String salt, int mode, int flags);

    public static native byte[] readAesDecrypt(String text);

    public static native byte[] getDesEncrypt(byte[] data, int mode, int flags);

    public static native byte[] getDesDecrypt(byte[] data, int mode, int flags);

    public static native String getNativeKey(byte[] data, int mode, int flags);

    public static native byte[] getAesEncrypt(byte[] data, int mode);

    public static native String getAesEncryptString(byte[] data, int mode);

    public static native String getSign(String[] params, int mode, int flags, int extra);

    public static native String getHttpSign(String[] params, int mode, int flags, int extra);

    public static native String getNativeSign();

    public static native String getNativeSecret(int mode, int flags, int extra);

    public static native String getHttpDNS(String[] params, int mode, int flags, int extra);

    public static native String getName();

    public static native String getSoEncrypt();
}
