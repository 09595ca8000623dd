/*
 * Answers the page's "nativeLogin" bridge call. The page's JSON is parsed into LoginParams and
 * handed to the subclass's handleLoginRequest, then a bare success answer goes back. With no data
 * from the page, show is false and message is null.
 */
package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

/**
 * The page asks the app to log in, e.g. {"show":true,"message":"..."}; answered once handled.
 */
public abstract class LoginHandler extends JSBHandler<LoginHandler.LoginParams> {

    private static final String METHOD_NAME = "nativeLogin";

    @Override
    public String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    protected void handle(LoginParams params, CallBackFunction function) {
        handleLoginRequest(params);
        // This answer is sent as soon as handleLoginRequest returns, not when a login finishes, so
        // the page learns only that its request was taken.
        function.onCallBack(new JSBResponseEntity<>().toJsonString());
    }

    protected abstract void handleLoginRequest(LoginParams params);

    public static class LoginParams extends JSBRequestParams {
        /**
         * Whether message is to be shown to the user.
         */
        public boolean show;
        public String message;

        public boolean isShow() {
            return show;
        }

        public String getMessage() {
            return message;
        }
    }
}
