// Stand-in for CodePush (com.microsoft.codepush.react), a React Native package: React Native is an engine
// whose JavaScript runtime cannot load here. It downloads no updates, so the bundle is always the one
// shipped in the app's assets; its module serves JavaScript, so it offers none.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    private static final String ASSETS_BUNDLE = "assets://index.android.bundle";

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    /**
     * The bundle to load: the shipped one, as no update is ever installed.
     */
    public static String getJSBundleFile() {
        return ASSETS_BUNDLE;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
