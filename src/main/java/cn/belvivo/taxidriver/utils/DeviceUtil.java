package cn.belvivo.taxidriver.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import cn.belvivo.taxidriver.common.CCApplication;

import java.io.File;

public class DeviceUtil {

    /**
     * The app's cache folder on external storage.
     */
    public static String getExternalAppCachePath() {
        return CCApplication.getMainContext().getExternalCacheDir().getAbsolutePath();
    }

    /**
     * The shared Download folder of the external storage.
     */
    public static File getExternalDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The app's cache folder on the primary external storage (the first of all its external
     * cache folders).
     */
    public static File getExternalPrimaryCacheFile() {
        return CCApplication.getMainContext().getExternalCacheDirs()[0];
    }

    /**
     * Opens the dialer with the number filled in; the user places the call there.
     */
    public static void call(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
