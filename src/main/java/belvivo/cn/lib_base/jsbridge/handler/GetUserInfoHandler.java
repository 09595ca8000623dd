/*
 * Answers the page's "nativeGetUserInfo" bridge call with the user a subclass supplies. Any data
 * the page sends is parsed into the empty JSBRequestParams and never read. handle asks getUserInfo
 * for the user, wraps it in a success entity and passes the JSON to the callback, which runs
 * JSBridge.onCallBack in the page.
 */
package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

/**
 * Gives the page the logged-in user; data is null when getUserInfo has none.
 */
public abstract class GetUserInfoHandler extends JSBHandler<JSBRequestParams> {

    private static final String METHOD_NAME = "nativeGetUserInfo";

    @Override
    public String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    protected void handle(JSBRequestParams params, CallBackFunction function) {
        // The code is 200 whatever getUserInfo returns, so the page has to check data to tell
        // whether anyone is logged in.
        function.onCallBack(new JSBResponseEntity<>(getUserInfo()).toJsonString());
    }

    protected abstract UserInfoEntity getUserInfo();

    public static class UserInfoEntity {
        public String id;
        public String name;
        public String phone;
        public String cityCode;
        public String token;

        public UserInfoEntity(String id, String name, String phone, String cityCode, String token) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.cityCode = cityCode;
            this.token = token;
        }
    }
}
