package cn.belvivo.taxidriver.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.belvivo.taxidriver.common.CCApplication;
import cn.belvivo.taxidriver.config.DirectoryConfig;

import java.io.File;

public class AppInfosUtil {

    private static final String LOG_FILE_NAME = "log.txt";

    /**
     * The versionName of the installed package, or "" if it cannot be read.
     */
    public static String getAPPVersion() {
        Context context = CCApplication.getMainContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The file the app's log lines are appended to, in DirectoryConfig.DIR_LOGS. The folder is
     * created when missing.
     */
    public static File getLogFile() {
        File dir = new File(DirectoryConfig.DIR_LOGS);
        dir.mkdirs();
        return new File(dir, LOG_FILE_NAME);
    }
}
