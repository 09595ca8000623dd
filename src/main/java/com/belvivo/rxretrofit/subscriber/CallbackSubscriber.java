package com.belvivo.rxretrofit.subscriber;

/**
 * A CCSubscriber for callers outside a screen, with no dialog.
 */
public abstract class CallbackSubscriber<T> extends CCSubscriber<T> {

    public CallbackSubscriber(boolean showErrToast) {
        super(showErrToast);
    }
}
