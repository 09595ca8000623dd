package com.belvivo.rxretrofit.monitor.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports each failed request to NetMonitor and, when enabled, to the ErrorCallback: a request
 * that got no reply with status -1 and its exception, a reply with a non-2xx status with that
 * status. The request's own outcome is passed on unchanged.
 */
public class MonitorInterceptor implements Interceptor {

    private final boolean mEnable;
    private final ErrorCallback mErrorCallback;

    public MonitorInterceptor(Config config, boolean enable, ErrorCallback errorCallback) {
        mEnable = enable;
        mErrorCallback = errorCallback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            NetMonitor.onRequest(request.url().toString(), -1, e);
            if (mEnable && mErrorCallback != null) {
                mErrorCallback.onRequestError(request, -1, e);
            }
            throw e;
        }
        NetMonitor.onRequest(request.url().toString(), response.code(), null);
        if (!response.isSuccessful() && mEnable && mErrorCallback != null) {
            mErrorCallback.onResponseError(response, response.code(), null);
        }
        return response;
    }

    /**
     * The monitor's settings. The app changes none, and by default every request is monitored,
     * so it holds nothing yet.
     */
    public static class Config {
    }
}
