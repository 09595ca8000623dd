package belvivo.cn.lib_base.jsbridge;

/**
 * Native side of one bridge method: gets the page's JSON data and answers through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
