/*
 * Registers the app with WeChat each time this receiver gets a broadcast, using an API handle made
 * from the receiving context and the app id stored in the wx_pay_app_id string resource.
 */
package cn.belvivo.pay.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.belvivo.pay.R;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 收到广播时向微信注册应用
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(context.getString(R.string.wx_pay_app_id));
    }
}
