package belvivo.cn.lib_base.jsbridge.base;

import android.text.TextUtils;

import belvivo.cn.lib_base.jsbridge.BridgeHandler;
import belvivo.cn.lib_base.jsbridge.CallBackFunction;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A bridge handler with a fixed method name whose JSON data is parsed into T, the type argument
 * given to JSBHandler by the subclass (JSBRequestParams when none is given). Data that is missing
 * gives T with its defaults.
 */
public abstract class JSBHandler<T extends JSBRequestParams> implements BridgeHandler {

    public abstract String getMethodName();

    protected abstract void handle(T params, CallBackFunction function);

    @Override
    public void handler(String data, CallBackFunction function) {
        handle(JSON.parseObject(TextUtils.isEmpty(data) ? "{}" : data, paramsClass()), function);
    }

    @SuppressWarnings("unchecked")
    private Class<T> paramsClass() {
        Class<?> c = getClass();
        while (c.getSuperclass() != JSBHandler.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return (Class<T>) JSBRequestParams.class;
    }
}
