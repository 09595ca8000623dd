package belvivo.cn.lib_base.jsbridge;

/**
 * Sends an answer (a JSON string) back to the page that made the call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
