/*
 * Application class that lets Tinker load the application logic held in CCApplicationLike and also
 * serves as the React Native host. The host runs without developer support, loads its JS bundle
 * from the path CodePush gives, and registers the native packages the JS side uses. onCreate then
 * initialises the React SDK with ReactSdkConfig.
 */
package cn.belvivo.taxidriver.common;

import android.content.Context;

import cn.belvivo.react.ReactSdk;
import cn.belvivo.react.core.bridge.CaocaoReactPackage;
import cn.qiuxiang.react.amap3d.AMap3DPackage;
import cn.staynoob.waveanimation.WaveAnimationPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class CCApplication extends TinkerApplication implements ReactApplication {

    /**
     * Set in the constructor, so getMainContext returns this application even before onCreate
     * runs.
     */
    private static Context sInstance;
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected String getJSBundleFile() {
            return CodePush.getJSBundleFile();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The CodePush package gets its deployment key from ReactSdk for this application.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new RNCameraPackage(),
                    new AMap3DPackage(),
                    new WaveAnimationPackage(),
                    new LinearGradientPackage(),
                    new CodePush(ReactSdk.getInstance().getDeploymentKey(CCApplication.this, false), CCApplication.this, false),
                    new CaocaoReactPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "app";
        }
    };

    public CCApplication() {
        // Names CCApplicationLike as the delegate Tinker creates and TinkerLoader as the loader it
        // uses. The final true turns on Tinker's load verification.
        super(7,
                "cn.belvivo.taxidriver.common.CCApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                true);
        sInstance = this;
    }

    public static Context getMainContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initRnSDK();
    }

    private void initRnSDK() {
        ReactSdk.getInstance().init(this, new ReactSdkConfig());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
