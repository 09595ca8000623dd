/*
 * Turns any Throwable from a request into a CCHttpException with a negative code and a Chinese
 * text to show.
 */
package com.belvivo.rxretrofit.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Maps a transport failure to a code. The negative codes never clash with the server's business
 * codes; -1002, -1006 and -1007 are the network-level ones.
 */
public class ExceptionHandler {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = -1001;
    /**
     * 无网络连接：域名解析失败或连不上服务器
     */
    public static final int NO_NETWORK = -1002;
    /**
     * 服务器返回了非2xx的HTTP状态码
     */
    public static final int HTTP_ERROR = -1003;
    /**
     * 返回数据解析失败
     */
    public static final int PARSE_ERROR = -1004;
    /**
     * 连接或读取超时
     */
    public static final int TIMEOUT = -1006;
    /**
     * 其它网络传输错误（连接中断等）
     */
    public static final int NETWORK_ERROR = -1007;

    public static CCHttpException handleHttpException(Throwable e) {
        // An exception already mapped passes through, so its code is not mapped twice.
        if (e instanceof CCHttpException) {
            return (CCHttpException) e;
        }
        // These checks come before the IOException one at the end, because these network classes
        // are IOException subclasses and would otherwise fall into NETWORK_ERROR.
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return new CCHttpException(NO_NETWORK, "网络连接失败，请检查网络");
        }
        // SocketTimeoutException is also an IOException, so it too must be tested before the
        // catch-all.
        if (e instanceof SocketTimeoutException) {
            return new CCHttpException(TIMEOUT, "网络连接超时");
        }
        if (e instanceof HttpException) {
            // The HTTP status is put in the text, e.g. a 404 reply gives "服务器异常(404)".
            return new CCHttpException(HTTP_ERROR, "服务器异常(" + ((HttpException) e).code() + ")");
        }
        // Neither parse exception is an IOException, so their place in this order does not hide
        // them.
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new CCHttpException(PARSE_ERROR, "数据解析错误");
        }
        if (e instanceof IOException) {
            return new CCHttpException(NETWORK_ERROR, "网络异常");
        }
        // Anything not matched above, such as a runtime exception from a callback, maps to
        // UNKNOWN.
        return new CCHttpException(UNKNOWN, "未知错误");
    }
}
