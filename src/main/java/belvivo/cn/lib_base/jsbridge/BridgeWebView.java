package belvivo.cn.lib_base.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import belvivo.cn.lib_base.jsbridge.base.JSBHandler;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS-to-native bridge.
 * <p>
 * Page to native: the page navigates (e.g. through a hidden iframe's src) to
 * {@code jsbridge://call?handler=NAME&data=JSON&callbackId=ID}, each value URI-encoded
 * (encodeURIComponent). {@link BridgeWebViewClient} catches that URL and hands it to
 * {@link #handleMessage}, which runs the handler registered under NAME with the data.
 * <p>
 * Native to page: the handler's answer runs {@code JSBridge.onCallBack(ID, ANSWER)} in the page,
 * ANSWER being the JSON string as a JS string; the page defines {@code window.JSBridge.onCallBack}.
 */
public class BridgeWebView extends WebView {

    public static final String SCHEME = "jsbridge";
    public static final String PARAM_HANDLER = "handler";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_CALLBACK_ID = "callbackId";
    public static final String JS_CALLBACK = "JSBridge.onCallBack";

    private Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The page needs JavaScript to call the bridge, and the bridge's client to be heard.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * A later handler under the same name replaces the earlier one.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void registerHandler(JSBHandler handler) {
        registerHandler(handler.getMethodName(), handler);
    }

    /**
     * Runs the handler registered under handlerName; a name with no handler is ignored. The
     * handler's answer goes back to the page under callbackId.
     */
    public void handleMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                evaluateJavascript(JS_CALLBACK + "(" + JSON.toJSONString(callbackId) + ","
                        + JSON.toJSONString(response) + ")", null);
            }
        });
    }
}
