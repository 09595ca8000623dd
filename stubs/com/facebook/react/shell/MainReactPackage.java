// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// The core package; its modules and views serve JavaScript, so it offers none here.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
