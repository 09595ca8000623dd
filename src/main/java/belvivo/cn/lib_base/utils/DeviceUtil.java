package belvivo.cn.lib_base.utils;

import android.provider.Settings;

import belvivo.cn.lib_base.config.LibBaseInit;

/**
 * Device facts read through the application set by LibBaseInit.init.
 */
public class DeviceUtil {

    /**
     * Screen width in pixels.
     */
    public static int getWidth() {
        return LibBaseInit.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The device's Android id, which stays the same for this app on this device.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(LibBaseInit.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
