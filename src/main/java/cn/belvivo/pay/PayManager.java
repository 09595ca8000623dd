package cn.belvivo.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a payment in a payment app.
 * <p>
 * "weChat": orderInfo is the server's signed WeChat pay request, a JSON object with appid,
 * partnerid, prepayid, package, noncestr, timestamp and sign; it is handed to the WeChat app.
 * The listener hears onFail when WeChat does not take it; WeChat answers the payment itself to the
 * app's wxapi.WXPayEntryActivity. Any other pay way ("aliPay") has no payment SDK in this app and
 * fails.
 */
public class PayManager {

    public static final String PAY_WAY_WECHAT = "weChat";

    private static PayManager sInstance;

    public static PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public void pay(Activity activity, String payWay, String orderInfo, PayListener listener) {
        if (PAY_WAY_WECHAT.equals(payWay)) {
            JSONObject order = JSONObject.parseObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            if (api.sendReq(req)) {
                return;
            }
        }
        listener.onFail();
        listener.onComplete();
    }
}
