package cn.belvivo.react.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import cn.belvivo.react.ReactSdk;
import cn.belvivo.react.core.model.LaunchParams;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import javax.annotation.Nullable;

public class MyReactActivity extends ReactActivity {
    /**
     * Holds the instance last created. It is set in onCreate and cleared in that instance's
     * onDestroy, so it is null while none exists.
     */
    public static Activity currentActivity;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyReactActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side, or nothing is rendered.
        return "ChargePileSdk";
    }


    /**
     * Returns an instance of `ReactActivityDelegate`. Subclasses can override this to return a
     * custom delegate implementation e.g when subclassing third-party libraries, or to alter
     * the single view in the react view hierarchy.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();
                LaunchParams launchParams = ReactSdk.getInstance().getLaunchParams();
                bundle.putString("token", launchParams.getToken());
                bundle.putString("driverNo", launchParams.getDriverNo());
                bundle.putString("sourceType", launchParams.getSourceType());
                bundle.putString("environment", launchParams.getEnvironment());
                return bundle;
            }
        };
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState,
            @android.support.annotation.Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this onCreate overload sets currentActivity.
        currentActivity = this;

    }

    /**
     * Called when the activity is destroyed. This happens either because the
     * activity is finishing (someone called {@link #finish} on it), or because the system is
     * temporarily destroying this instance of the activity to save space. You can distinguish
     * between these two scenarios with the {@link #isFinishing()} method.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points to this instance, not to a newer one.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }
}
