package belvivo.cn.lib_base.jsbridge.handler;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

/**
 * The page asks the app to log out, e.g. {"show":true,"message":"..."}; answered once handled.
 */
public abstract class LogoutHandler extends JSBHandler<LogoutHandler.LogoutParams> {

    private static final String METHOD_NAME = "nativeLogout";

    @Override
    public String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    protected void handle(LogoutParams params, CallBackFunction function) {
        handleLogout(params);
        function.onCallBack(new JSBResponseEntity<>().toJsonString());
    }

    protected abstract void handleLogout(LogoutParams params);

    /**
     * The same fields as LoginHandler's.
     */
    public static class LogoutParams extends LoginHandler.LoginParams {
    }
}
