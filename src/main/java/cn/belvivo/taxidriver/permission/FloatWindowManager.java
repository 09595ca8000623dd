package cn.belvivo.taxidriver.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (float window) permission that BizDialogUtil's system alert windows need.
 */
public class FloatWindowManager {

    private static FloatWindowManager sInstance;

    public static FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    /**
     * Below API 23 the manifest permission is enough. From API 23 on, a missing grant opens the
     * system page where the user allows this app to draw over other apps.
     */
    public void checkAndApplyPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }
}
