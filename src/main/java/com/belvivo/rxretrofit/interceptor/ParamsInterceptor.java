/*
 * An abstract interceptor that rewrites the url query of each request. Subclasses supply
 * decorateParams, which gets the current parameters as a map and returns the ones to send.
 */
package com.belvivo.rxretrofit.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replaces each request's query parameters with what decorateParams returns for them. A name
 * given twice keeps only its last value.
 */
public abstract class ParamsInterceptor implements Interceptor {

    public ParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // A HashMap keeps no order, so the rebuilt query may list the parameters in a different
        // order.
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < url.querySize(); i++) {
            // Values come out decoded and addQueryParameter encodes them again. With ?a=1&a=2&b=3,
            // a ends as 2.
            params.put(url.queryParameterName(i), url.queryParameterValue(i));
        }
        params = decorateParams(params);
        // query(null) removes every existing parameter, so only the returned map reaches the
        // server.
        HttpUrl.Builder urlBuilder = url.newBuilder().query(null);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }

    /**
     * Receives the map built above; its return value, a new map or the same one, fully replaces
     * the query.
     */
    protected abstract HashMap<String, String> decorateParams(HashMap<String, String> originalParamsMap);
}
