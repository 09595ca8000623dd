// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// Loads the activity's component: here it shows an empty view and logs the component and its launch
// options, since no JavaScript can render it.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

public class ReactActivityDelegate {

    private static final String TAG = "ReactActivityDelegate";

    private final Activity mActivity;
    private final @Nullable String mMainComponentName;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected @Nullable Bundle getLaunchOptions() {
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        Log.i(TAG, "no JavaScript runs here: component " + appKey + " not started, launch options " + getLaunchOptions());
        mActivity.setContentView(new FrameLayout(mActivity));
    }
}
