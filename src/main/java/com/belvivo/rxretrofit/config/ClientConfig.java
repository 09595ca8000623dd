package com.belvivo.rxretrofit.config;

import com.belvivo.rxretrofit.interceptor.HeaderInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * What RxRetrofit.init handed to the client: timeout in milliseconds, the interceptors in the
 * order they were added, and the header interceptor among them, which holds the auth info.
 */
public class ClientConfig {

    private final int mTimeout;
    private final List<Interceptor> mInterceptors;

    public ClientConfig(int timeout, List<Interceptor> interceptors) {
        mTimeout = timeout;
        mInterceptors = new ArrayList<>(interceptors);
    }

    public int getTimeout() {
        return mTimeout;
    }

    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    /**
     * The configured HeaderInterceptor, or null when none was added.
     */
    public HeaderInterceptor getHeaderInterceptor() {
        for (Interceptor interceptor : mInterceptors) {
            if (interceptor instanceof HeaderInterceptor) {
                return (HeaderInterceptor) interceptor;
            }
        }
        return null;
    }

    public AuthInfo getAuthInfo() {
        return getHeaderInterceptor().getCapParams();
    }

    public static class AuthInfo {
        public String uid;
        public String token;
    }
}
