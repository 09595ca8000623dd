package com.belvivo.rxretrofit;

import android.content.Context;

import com.belvivo.rxretrofit.config.ClientConfig;
import com.belvivo.rxretrofit.config.HttpGlobal;
import com.belvivo.rxretrofit.provider.DialogProvider;
import com.belvivo.rxretrofit.provider.ToastProvider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Configures the shared client once at start-up.
 */
public class RxRetrofit {

    /**
     * The given providers replace HttpGlobal's; the client is rebuilt with the timeout and
     * interceptors at its next request.
     */
    public static void init(Builder builder) {
        if (builder.mToastProvider != null) {
            HttpGlobal.setToastProvider(builder.mToastProvider);
        }
        if (builder.mDialogProvider != null) {
            HttpGlobal.setDialogProvider(builder.mDialogProvider);
        }
        RxRetrofitClient.getInstance().init(new ClientConfig(builder.mTimeout, builder.mInterceptors));
    }

    public static class Builder {
        private int mTimeout = RxRetrofitClient.DEFAULT_TIMEOUT;
        private Context mContext;
        private List<Interceptor> mInterceptors = new ArrayList<>();
        private ToastProvider mToastProvider;
        private DialogProvider mDialogProvider;

        /**
         * Connect, read and write timeout, in milliseconds.
         */
        public Builder timeout(int timeout) {
            mTimeout = timeout;
            return this;
        }

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        /**
         * Interceptors run in the order they are added.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder toastProvider(ToastProvider toastProvider) {
            mToastProvider = toastProvider;
            return this;
        }

        public Builder dialogProvider(DialogProvider dialogProvider) {
            mDialogProvider = dialogProvider;
            return this;
        }
    }
}
