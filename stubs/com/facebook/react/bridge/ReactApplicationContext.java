// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// The application context of a React instance. getJSModule hands back a module whose calls are logged
// (tag "ReactApplicationContext") and dropped, since no JavaScript receives them.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactApplicationContext extends ContextWrapper {

    private static final String TAG = "ReactApplicationContext";

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    return jsInterface.getName();
                }
                Log.i(TAG, "no JavaScript runs here, call dropped: " + jsInterface.getSimpleName() + "."
                        + method.getName() + Arrays.toString(args));
                return null;
            }
        });
        return jsInterface.cast(module);
    }
}
