package com.belvivo.rxretrofit.config;

import com.belvivo.rxretrofit.provider.DialogProvider;
import com.belvivo.rxretrofit.provider.ToastProvider;

/**
 * The app-wide providers the subscribers use for error toasts and loading dialogs. Either may be
 * null until the app sets it.
 */
public class HttpGlobal {
    private static DialogProvider sDialogProvider;
    private static ToastProvider sToastProvider;

    public static void setDialogProvider(DialogProvider dialogProvider) {
        sDialogProvider = dialogProvider;
    }

    public static DialogProvider getDialogProvider() {
        return sDialogProvider;
    }

    public static void setToastProvider(ToastProvider toastProvider) {
        sToastProvider = toastProvider;
    }

    public static ToastProvider getToastProvider() {
        return sToastProvider;
    }
}
