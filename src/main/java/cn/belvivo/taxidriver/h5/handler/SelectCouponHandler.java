/*
 * Receives the coupon a web page picked through the aide_select_coupon bridge call and hands it
 * back to the activity that started the host activity. If an activity is held, it acknowledges the
 * page, sets an OK result whose intent carries the coupon number under the "couponNo" extra, and
 * finishes. If the activity is null, the page only gets a reply with code 10005 and nothing else
 * happens.
 */
package cn.belvivo.taxidriver.h5.handler;

import android.app.Activity;
import android.content.Intent;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

/**
 * 描述：选择优惠券
 */

public class SelectCouponHandler extends JSBHandler<SelectCouponHandler.SelectCouponEntity>{
    private static final String METHOD_NAME = "aide_select_coupon";
    private Activity mActivity;

    public SelectCouponHandler(Activity activity){
        mActivity = activity;
    }

    @Override
    public String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    protected void handle(SelectCouponEntity object, CallBackFunction function) {
        // With no activity there is nothing to set a result on or finish, so the error reply is
        // the only effect.
        if(mActivity == null){
            function.onCallBack(new JSBResponseEntity<>(10005).toJsonString());
        } else {
            function.onCallBack(new JSBResponseEntity<>().toJsonString());
            Intent intent = new Intent();
            intent.putExtra("couponNo", object.couponNo);
            // setResult has to come before finish(), because Android delivers the result set at
            // that point to the caller's onActivityResult.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    public static class SelectCouponEntity extends JSBRequestParams {

        public static final int COUPONNO_UNSELECT = -1;

        /**
         * The page's value is copied unchanged into the result intent, so the caller reads it as a
         * String extra.
         */
        public String couponNo;

    }

}
