package cn.belvivo.taxidriver.common.utils;

import android.content.Context;

import cn.belvivo.taxidriver.utils.FileUtil;

/**
 * Empties the app's cache folder; the folders themselves are kept.
 */
public class AppCleaner {

    public static void clean(Context context) {
        FileUtil.deleteFileKeepDir(context.getCacheDir());
    }
}
