package com.belvivo.rxretrofit.monitor.http;

import android.app.Application;

import com.belvivo.rxretrofit.util.LogUtil;

/**
 * Notes the failed requests that MonitorInterceptor sees, under the app's key and code. With
 * debug on, each one is logged; with logAll on, successful requests are logged as well.
 */
public class NetMonitor {
    private static final String TAG = "NetMonitor";

    private static String sAppKey;
    private static String sAppCode;
    private static boolean sDebug;
    private static boolean sLogAll;

    public static void init(Application application, String appKey, String appCode, boolean debug, boolean logAll) {
        sAppKey = appKey;
        sAppCode = appCode;
        sDebug = debug;
        sLogAll = logAll;
    }

    static void onRequest(String url, int statusCode, Exception e) {
        boolean failed = e != null || statusCode < 200 || statusCode >= 300;
        if (sDebug && (failed || sLogAll)) {
            LogUtil.d(TAG, "[" + sAppKey + "/" + sAppCode + "] " + statusCode + " " + url + (e == null ? "" : " " + e));
        }
    }
}
