package com.belvivo.rxretrofit.provider;

import android.app.Activity;
import android.app.Dialog;

/**
 * Creates the loading dialog that DialogSubscriber shows while its request runs.
 */
public interface DialogProvider {
    Dialog createDialog(Activity activity);
}
