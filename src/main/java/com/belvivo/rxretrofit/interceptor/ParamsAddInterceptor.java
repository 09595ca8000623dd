/*
 * Adds a fixed set of key-value pairs to the parameters that the ParamsInterceptor base class
 * passes to decorateParams. The fixed values win on a key clash, because putAll runs last.
 */
package com.belvivo.rxretrofit.interceptor;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ParamsAddInterceptor extends ParamsInterceptor {

    private Map<String, String> mHeaders;

    public ParamsAddInterceptor(@NonNull Map<String , String> headers) {
        this.mHeaders= headers;
    }

    @Override
    protected HashMap<String, String> decorateParams(HashMap<String, String> originalParamsMap) {
        // A null map is replaced with an empty one, so the fixed pairs are still added.
        if (originalParamsMap == null) {
            originalParamsMap = new HashMap<>();
        }

        originalParamsMap.putAll(mHeaders);
        return originalParamsMap;
    }
}
