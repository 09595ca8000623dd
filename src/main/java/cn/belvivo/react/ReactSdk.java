package cn.belvivo.react;

import android.app.Application;
import android.content.Context;

import cn.belvivo.react.core.model.LaunchParams;
import cn.belvivo.taxidriver.common.ReactSdkConfig;

/**
 * Entry of the React Native pages. The host app hands over its ReactSdkConfig at start (init); the
 * config supplies {@code String getDeploymentKey(Context, boolean isDebug)} (the CodePush key),
 * {@code LaunchParams getLaunchParams()} (what a page starts with) and
 * {@code ReactHelper getReactHelper()} (the host's side of the charging pages).
 */
public class ReactSdk {

    private static ReactSdk sInstance;

    private ReactSdkConfig mConfig;

    public static ReactSdk getInstance() {
        if (sInstance == null) {
            sInstance = new ReactSdk();
        }
        return sInstance;
    }

    public void init(Application application, ReactSdkConfig config) {
        mConfig = config;
        RnChargeSdk.getInstance().setReactHelper(config.getReactHelper());
    }

    /**
     * @param isDebug true for the test deployment, false for the released one
     */
    public String getDeploymentKey(Context context, boolean isDebug) {
        return mConfig.getDeploymentKey(context, isDebug);
    }

    /**
     * Read when a page starts, so they carry the current user.
     */
    public LaunchParams getLaunchParams() {
        return mConfig.getLaunchParams();
    }
}
