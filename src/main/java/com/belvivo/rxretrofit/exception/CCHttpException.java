package com.belvivo.rxretrofit.exception;

/**
 * A failed request as the callbacks see it: a code from ExceptionHandler and a text to show.
 */
public class CCHttpException extends Exception {
    public int mCode;
    public String mMessage;

    public CCHttpException(int code, String message) {
        super(message);
        mCode = code;
        mMessage = message;
    }
}
