/*
 * Shows a message to the user; CCSubscriber and UIUtil call it for toasts.
 */
package com.belvivo.rxretrofit.provider;

public interface ToastProvider {
    void showToast(String message);
}
