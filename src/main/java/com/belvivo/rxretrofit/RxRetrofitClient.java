/*
 * Holds one shared HTTP client for the app and builds API services on it. RxRetrofit.init stores a
 * ClientConfig here and drops any built client. The next getOkHttpClient call builds a new one
 * from that config. getHttpInterface and RetrofitFactory both pass a client to create, which adds
 * the envelope converter and the RxJava call adapter.
 */
package com.belvivo.rxretrofit;

import com.belvivo.rxretrofit.config.ClientConfig;
import com.belvivo.rxretrofit.convert.CCConverterFactory;
import com.belvivo.rxretrofit.interceptor.HeaderInterceptor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The shared HTTP client, built on first use from the configuration RxRetrofit.init gave it.
 */
public class RxRetrofitClient {
    /**
     * In milliseconds; RetrofitFactory divides it by 1000, so its default is 10 seconds.
     */
    static final int DEFAULT_TIMEOUT = 10000;

    private static final RxRetrofitClient sInstance = new RxRetrofitClient();

    /**
     * Before init the config has no interceptors, so requests carry no headers or logging.
     */
    private ClientConfig mConfig = new ClientConfig(DEFAULT_TIMEOUT, new ArrayList<Interceptor>());
    private OkHttpClient mOkHttpClient;

    private RxRetrofitClient() {
    }

    public static RxRetrofitClient getInstance() {
        return sInstance;
    }

    synchronized void init(ClientConfig config) {
        mConfig = config;
        // Clearing the client forces a rebuild with the new config; services created earlier keep
        // the client they were given.
        mOkHttpClient = null;
    }

    public ClientConfig getConfig() {
        return mConfig;
    }

    /**
     * The configured HeaderInterceptor, whose cap params carry the token and uid of every request.
     */
    public HeaderInterceptor getCapInterceptor() {
        // May be null when no HeaderInterceptor was added, since ClientConfig returns null then.
        return mConfig.getHeaderInterceptor();
    }

    public <S> S getHttpInterface(String baseUrl, Class<S> service) {
        return create(baseUrl, getOkHttpClient(), service);
    }

    /**
     * Synchronized together with init, so a rebuild never reads a half-replaced config.
     */
    synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(mConfig.getTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(mConfig.getTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(mConfig.getTimeout(), TimeUnit.MILLISECONDS);
            // Interceptors are added in config order, which is the order they run on each request.
            for (Interceptor interceptor : mConfig.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    static <S> S create(String baseUrl, OkHttpClient client, Class<S> service) {
        // Every service gets CCConverterFactory for bodies and the RxJava adapter, so its methods
        // can return Observable.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(CCConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
