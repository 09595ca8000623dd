/*
 * Base callback that a download reports to: onStart and onFinish show and dismiss a shared
 * download dialog through UIUtil, and onProgress passes a percentage to it. onFailed shows its
 * message as a toast unless error messages are turned off, and subclasses supply onSuccess.
 */
package com.belvivo.rxretrofit.download;

import android.app.Activity;
import android.app.Dialog;

import com.belvivo.rxretrofit.util.UIUtil;

import java.io.File;

public abstract class DownloadCallback {

    private Activity mActivity;
    private Dialog mDialog;
    private boolean mShowErrorMessage;

    /**
     * Only this constructor sets an activity; with the others mActivity is null when onStart hands
     * it to the dialog.
     */
    public DownloadCallback(Activity activity) {
        this(true);
        mActivity = activity;
    }

    public DownloadCallback() {
        this(true);
    }


    public DownloadCallback(boolean showErrorMessage) {
        mShowErrorMessage = showErrorMessage;
    }

    public void onStart() {
        UIUtil.showDownloadDialog(mActivity);

    }

    public void onFinish() {
        UIUtil.cancelDownloadDialog();
    }

    public void onFailed(int code, String message) {
        if (mShowErrorMessage) {
            UIUtil.showToast(message);
        }
    }


    public void onProgress(int progress) {
        UIUtil.setProgress(progress);
    }

    public abstract void onSuccess(File file);
}
