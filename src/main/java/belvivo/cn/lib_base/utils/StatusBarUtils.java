package belvivo.cn.lib_base.utils;

import android.content.Context;

public class StatusBarUtils {

    /**
     * Height in pixels of the system status bar, 0 when the system has no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
