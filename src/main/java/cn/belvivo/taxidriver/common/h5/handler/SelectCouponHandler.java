/*
 * Answers the web page's "aide_select_coupon" bridge call: it replies to the page first, then
 * hands the chosen coupon number back to the activity that started this one and closes the current
 * activity. If no activity was supplied, it only sends an error reply.
 */
package cn.belvivo.taxidriver.common.h5.handler;

import android.app.Activity;
import android.content.Intent;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

public class SelectCouponHandler extends JSBHandler {

    private Activity mActivity;

    public SelectCouponHandler(Activity activity) {
        mActivity = activity;

    }

    @Override
    protected void handle(JSBRequestParams params, CallBackFunction function) {
        // The cast throws ClassCastException unless the bridge passes a SelectCouponEntity here.
        finishWithCoupon((SelectCouponEntity) params, function);
    }

    @Override
    public String getMethodName() {
        return "aide_select_coupon";
    }

    protected void finishWithCoupon(SelectCouponEntity params, CallBackFunction function) {
        if (mActivity == null) {
            // Without an activity, the page receives error code 10005, and no result is set and
            // nothing is finished.
            function.onCallBack(new JSBResponseEntity<>(10005).toJsonString());
        } else {
            // The page gets its success reply before setResult and finish run. The caller reads
            // the coupon from the result Intent under the key couponNo.
            function.onCallBack(new JSBResponseEntity<>().toJsonString());
            Intent intent = new Intent();
            intent.putExtra("couponNo", params.couponNo);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }


    public static class SelectCouponEntity extends JSBRequestParams {
        public String couponNo;
    }


}
