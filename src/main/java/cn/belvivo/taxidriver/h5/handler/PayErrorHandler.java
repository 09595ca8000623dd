/*
 * Handles the page's nativeCardError bridge call by sending back an argument-less
 * JSBResponseEntity as JSON and then closing the hosting activity. The request parameters are
 * never read.
 */
package cn.belvivo.taxidriver.h5.handler;

import android.app.Activity;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

/**
 * 支付出错
 *
 */

public class PayErrorHandler extends JSBHandler {
    private static final String METHOD_NAME = "nativeCardError";
    private Activity activity;

    public PayErrorHandler(Activity yinLianPayWebViewActivity) {
        activity = yinLianPayWebViewActivity;
    }

    @Override
    public String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    protected void handle(JSBRequestParams object, CallBackFunction function) {
        // The page gets its callback before finish() is called on the activity.
        function.onCallBack(new JSBResponseEntity<>().toJsonString());
        activity.finish();
    }
}
