package com.belvivo.rxretrofit;

import java.util.concurrent.TimeUnit;

/**
 * Builds a service for another host on the shared client (same interceptors), with its own
 * timeout in seconds.
 */
public class RetrofitFactory {
    private static final RetrofitFactory sInstance = new RetrofitFactory(RxRetrofitClient.DEFAULT_TIMEOUT / 1000);

    private final int mTimeout;

    private RetrofitFactory(int timeout) {
        mTimeout = timeout;
    }

    public static RetrofitFactory getInstance() {
        return sInstance;
    }

    /**
     * Returns a factory with this timeout in seconds; the shared one is left unchanged.
     */
    public RetrofitFactory timeout(int timeout) {
        return new RetrofitFactory(timeout);
    }

    public <S> S create(String host, Class<S> service) {
        return RxRetrofitClient.create(host, RxRetrofitClient.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(mTimeout, TimeUnit.SECONDS)
                .readTimeout(mTimeout, TimeUnit.SECONDS)
                .writeTimeout(mTimeout, TimeUnit.SECONDS)
                .build(), service);
    }
}
