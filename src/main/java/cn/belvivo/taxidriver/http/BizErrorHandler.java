/*
 * Applies app-wide handling for business error codes in a BaseEntity response. Code 201 logs the
 * user out and toasts the server's message. Any other code returns false so the caller handles it.
 */
package cn.belvivo.taxidriver.http;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.utils.ToastUtil;

import com.belvivo.rxretrofit.BaseEntity;

/**
 * 此*业务*错误码在这里做全局处理
 */

public class BizErrorHandler {

    public static boolean handle(BaseEntity entity){
        boolean isHandled = true;

        switch (entity.code){
            // 退出登录并提示
            case 201:
                BaseActivity.logout();
                ToastUtil.showMessage(entity.message);
                break;
            default:
                // A false return tells the caller this code is still its own to handle.
                isHandled = false;
                break;
        }

        return isHandled;
    }
}
