// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// An activity that shows one JavaScript component through its ReactActivityDelegate.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import javax.annotation.Nullable;

public abstract class ReactActivity extends Activity {

    private final ReactActivityDelegate mDelegate;

    protected ReactActivity() {
        mDelegate = createReactActivityDelegate();
    }

    /**
     * The name of the JavaScript component to show.
     */
    protected @Nullable String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }
}
