package com.belvivo.rxretrofit.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belvivo.rxretrofit.config.HttpGlobal;
import com.belvivo.rxretrofit.provider.ToastProvider;

/**
 * The one download progress dialog, and toasts through HttpGlobal's toast provider. Called on the
 * main thread.
 */
public class UIUtil {
    private static ProgressDialog sDownloadDialog;

    /**
     * Without an activity there is no window to show the dialog in, so none is shown.
     */
    public static void showDownloadDialog(Activity activity) {
        cancelDownloadDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sDownloadDialog = new ProgressDialog(activity);
        sDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sDownloadDialog.setMax(100);
        sDownloadDialog.setCancelable(false);
        sDownloadDialog.show();
    }

    public static void cancelDownloadDialog() {
        if (sDownloadDialog != null) {
            if (sDownloadDialog.isShowing()) {
                sDownloadDialog.dismiss();
            }
            sDownloadDialog = null;
        }
    }

    public static void setProgress(int progress) {
        if (sDownloadDialog != null) {
            sDownloadDialog.setProgress(progress);
        }
    }

    public static void showToast(String message) {
        ToastProvider toastProvider = HttpGlobal.getToastProvider();
        if (toastProvider != null) {
            toastProvider.showToast(message);
        }
    }
}
