package com.belvivo.rxretrofit.interceptor;

import android.text.TextUtils;

import com.belvivo.rxretrofit.config.HttpConfig;
import com.belvivo.rxretrofit.util.LogUtil;
import com.belvivo.rxretrofit.util.NetGateVerification;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the app's identity and the driver's token and uid on every request as headers. token and
 * uid are read from the cap params at each request, so values written there after a login reach
 * every later request; a header with no value is left out.
 */
public class HeaderInterceptor implements Interceptor {
    private static final String TAG = "HeaderInterceptor";

    private final HttpConfig.Params mParams;
    private final NetGateVerification.CapParams mCapParams = new NetGateVerification.CapParams();

    public HeaderInterceptor(HttpConfig.Params params) {
        mParams = params;
        mCapParams.token = params.token;
        mCapParams.uid = params.uid;
    }

    public NetGateVerification.CapParams getCapParams() {
        return mCapParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        setHeader(builder, "appKey", mParams.appKey);
        setHeader(builder, "env", String.valueOf(mParams.env));
        setHeader(builder, "appVersion", mParams.appVersion);
        setHeader(builder, "platform", mParams.platform);
        setHeader(builder, "appCode", mParams.appCode);
        setHeader(builder, "token", mCapParams.token);
        setHeader(builder, "uid", mCapParams.uid);
        Request request = builder.build();
        if (mParams.debug) {
            LogUtil.d(TAG, request.url() + "\n" + request.headers());
        }
        return chain.proceed(request);
    }

    private static void setHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
