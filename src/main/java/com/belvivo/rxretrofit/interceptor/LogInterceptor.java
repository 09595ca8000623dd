/*
 * An interceptor that logs one line before each request and one after it. Nothing is logged when
 * it is disabled. The request and reply pass through unchanged either way.
 */
package com.belvivo.rxretrofit.interceptor;

import com.belvivo.rxretrofit.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When enabled, logs each request's method and url, and its reply's status and time.
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "http";

    private final boolean mEnable;

    public LogInterceptor(boolean enable) {
        mEnable = enable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // When disabled, the request is passed on at once with no timing.
        if (!mEnable) {
            return chain.proceed(request);
        }
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url());
        // nanoTime is used for elapsed time because it is not affected by changes to the wall
        // clock.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // A failure is logged and rethrown, so the caller still receives the IOException.
            LogUtil.e(TAG, "<-- FAILED " + request.url() + " " + e);
            throw e;
        }
        // The time covers the later interceptors and the network, e.g. 250,000,000 ns gives 250ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        LogUtil.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
