/*
 * A React Native package: the React instance it is added to asks it for native modules and view
 * managers. It gives one module bound to that instance's context.
 */
package cn.belvivo.react.core.bridge;

import cn.belvivo.react.core.RN2NativeBridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Offers the app's native module RN2NativeBridge to JavaScript; no views.
 */
public class CaocaoReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new RN2NativeBridge for the given context and returns it as the only
        // entry of an immutable list.
        return Collections.<NativeModule>singletonList(new RN2NativeBridge(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
