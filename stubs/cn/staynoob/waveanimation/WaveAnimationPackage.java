// Stand-in for the wave-animation package (cn.staynoob.waveanimation), a React Native package: React Native is an engine whose JavaScript runtime cannot load
// here. Its modules and views serve JavaScript, so it offers none.
package cn.staynoob.waveanimation;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class WaveAnimationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
