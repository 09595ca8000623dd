// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// The base of a native module that needs the React context.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    @Override
    public void initialize() {
    }
}
