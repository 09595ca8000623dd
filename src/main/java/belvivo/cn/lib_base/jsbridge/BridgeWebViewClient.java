package belvivo.cn.lib_base.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches the page's bridge URLs (see {@link BridgeWebView}) and passes them to the web view;
 * every other URL loads as usual.
 */
public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (BridgeWebView.SCHEME.equals(uri.getScheme())) {
            webView.handleMessage(uri.getQueryParameter(BridgeWebView.PARAM_HANDLER),
                    uri.getQueryParameter(BridgeWebView.PARAM_DATA),
                    uri.getQueryParameter(BridgeWebView.PARAM_CALLBACK_ID));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
