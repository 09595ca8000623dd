package com.belvivo.rxretrofit.monitor.http;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Told of each failed request: onRequestError when no reply came (e holds the cause), and
 * onResponseError when the reply's HTTP status is not 2xx (e is null then).
 */
public interface ErrorCallback {
    void onRequestError(Request request, int statusCode, Exception e);

    void onResponseError(Response response, int statusCode, Exception e);
}
