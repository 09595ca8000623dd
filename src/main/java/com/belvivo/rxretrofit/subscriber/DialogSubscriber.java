package com.belvivo.rxretrofit.subscriber;

import android.app.Activity;
import android.app.Dialog;

import com.belvivo.rxretrofit.config.HttpGlobal;
import com.belvivo.rxretrofit.provider.DialogProvider;

/**
 * Shows a loading dialog from subscription until onFinish: the given dialog, or one that
 * HttpGlobal's dialog provider creates for the given activity.
 */
public abstract class DialogSubscriber<T> extends CCSubscriber<T> {

    private Activity mActivity;
    private Dialog mDialog;

    public DialogSubscriber(Activity activity) {
        this(activity, false);
    }

    public DialogSubscriber(Dialog dialog) {
        this(dialog, false);
    }

    public DialogSubscriber(Activity activity, boolean showErrToast) {
        super(showErrToast);
        mActivity = activity;
    }

    public DialogSubscriber(Dialog dialog, boolean showErrToast) {
        super(showErrToast);
        mDialog = dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogProvider dialogProvider = HttpGlobal.getDialogProvider();
        if (mDialog == null && mActivity != null && dialogProvider != null) {
            mDialog = dialogProvider.createDialog(mActivity);
        }
        // A provider may hand back a dialog it has already shown, or none for a finishing activity.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
