/*
 * Base class for the driver app's screens. onCreate runs a fixed setup sequence: intent handling,
 * layout, the shared toolbar views, the subclass init hooks and click wiring. Every live instance
 * is kept in a static stack, which finishAllActivities uses to close them all and open the login
 * screen. Each screen lazily creates a RequestManager that also serves as its lifecycle observable
 * and is cleared in onDestroy. Runtime permissions go through requestPermission, which stores
 * callbacks per request code for one-time use. The location, storage, phone-state and camera
 * requests chain into each other in that order unless checkAll is set.
 */
package cn.belvivo.taxidriver.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.utils.CollectionsUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.pages.login.LoginActivity;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;
import com.belvivo.rxretrofit.lifecycle.LifeCycleObservable;
import com.belvivo.rxretrofit.lifecycle.RequestManager;
import com.belvivo.rxretrofit.lifecycle.RequestManagerHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, RequestManagerHolder, ILifeCycle {
    protected LinearLayout toolbarLine;
    protected TextView centerMessageView;
    protected TextView rightMessageView;
    protected ImageView backImageView;
    protected Context context;
    protected Activity activity;
    private RequestManager requestManager;

    /**
     * Screens are added in onCreate and removed in onDestroy, so the last element is the most
     * recently created screen that is still alive.
     */
    private static LinkedList<Activity> activityStack;
    private static int count = 0;

    /**
     * Keyed by request code. A second request with the same code made before the result arrives
     * replaces the pending callback.
     */
    private Map<Integer, Runnable> allowableRunnables = new HashMap<>();
    /**
     * Deny callbacks are optional. If none is stored, a denial runs nothing.
     */
    private Map<Integer, Runnable> deniedRunnables = new HashMap<>();

    public static LinkedList<Activity> getActivityStack() {
        if (activityStack == null) {
            activityStack = new LinkedList<>();
        }
        return activityStack;
    }

    public static Activity getTopActivity() {
        // peekLast returns null when no screen is alive.
        return getActivityStack().peekLast();
    }

    /**
     * Clears the user and order state, finishes every tracked screen, optionally marks the user
     * logged out, then opens login from the last screen that was iterated.
     */
    public static void finishAllActivities(boolean needLogin) {
        UserConfig.clearUser();
        OrderManager.get();
        OrderManager.reset();

        Activity activity = null;
        Iterator it = getActivityStack().iterator();
        // finish only schedules destruction, so onDestroy removes screens from the stack later and
        // does not disturb this iteration.
        while (it.hasNext()) {
            activity = (Activity) it.next();
            activity.finish();
        }

        if (needLogin) {
            UserConfig.setLogined(false);
        }

        OrderManager.get().updateOrderInService(null);

        // activity holds the last screen in the stack, or null when the stack was empty.
        LoginActivity.launch(activity);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        getActivityStack().add(this);
        // Runs before setContentView, so handleIntent cannot use views yet, but initData and the
        // other hooks can rely on what it reads.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        // Window flags set here take effect before the content view is attached.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Views exist only from this point, so initViews and every hook after it depend on this
        // order.
        setContentView(getLayoutResId());
        initViews();
        initData();
        initWidgets ();
        // Runs after initWidgets, so getClickableViews can return views the subclass prepared
        // there.
        initClickListeners();
        initListener();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕长亮
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @return 是否全屏显示, 如要全屏显示则返回true
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Subclasses that override this must call super, or the views from getClickableViews get no
     * listener. Each of those views reports clicks to this activity's onClick.
     */
    @CallSuper
    protected void initClickListeners() {
        View[] views = getClickableViews();
        if (!CollectionsUtil.isEmpty(views)) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Toolbar views are optional in a layout, and findViewById yields null for any that are
     * missing.
     */
    private void initViews() {
        toolbarLine = findView(R.id.toolbar_line);
        centerMessageView = findView(R.id.centerMessage);
        rightMessageView = findView(R.id.rightMessage);
        backImageView = findView(R.id.ivback);

        ViewUtil.setTextRes(centerMessageView, getCenterMessageResId());
        ViewUtil.setTextRes(rightMessageView, getRightMessageResId());

        // The back button gates both listeners. A layout that has ivback is expected to have
        // rightMessage as well, since its listener is set without a null check.
        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
            rightMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightMessageClick();
                }
            });
        }
    }

    /**
     * Hook for clicks on the right toolbar text. It does nothing unless overridden.
     */
    protected void onRightMessageClick() {
    }

    /**
     * The default of 0 is what screens without a right text resource pass on to
     * ViewUtil.setTextRes.
     */
    protected int getRightMessageResId(){
        return 0;
    }

    /**
     * @param viewId child view id
     * @param <V>    child view type
     * @return return child view matching this id
     */
    protected <V extends View> V findView(int viewId) {
        // The cast is unchecked: a wrong V fails with ClassCastException only where the caller
        // assigns the result.
        return (V) findViewById(viewId);
    }

    @Override
    public RequestManager getHttpManager() {
        // After onDestroy has cleared the manager, a later call creates a fresh one.
        if (requestManager == null) {
            requestManager = RequestManager.create();
        }

        return requestManager;
    }

    /**
     * Requests bound with ObservableProxy.bind(this) end when the screen is destroyed.
     */
    @Override
    public LifeCycleObservable getLifeCycleObservable() {
        return getHttpManager();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        if (this != null && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method is shown for the focused view.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the static stack limited to live screens, and clearing the manager ends the
        // requests bound to this screen.
        getActivityStack().remove(this);
        if (requestManager != null) {
            requestManager.clear();
            requestManager = null;
        }
    }

    /**
     * Callbacks are stored before the check, so both the immediate path and the later result path
     * take them from the same maps.
     */
    public void requestPermission(int requestCode, String permission, Runnable allowableRunnable, Runnable deniedRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowableRunnables.put(requestCode, allowableRunnable);
        if (deniedRunnable != null) {
            deniedRunnables.put(requestCode, deniedRunnable);
        }
        // Below API 23, permissions are granted at install time, so the allow callback runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
            } else {
                // An immediate grant removes only the allow callback. The deny callback stays
                // stored under that code.
                runPermissionCallback(allowableRunnables, requestCode);
            }
        } else {
            runPermissionCallback(allowableRunnables, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested per code, so only the first result is read. An empty
        // result array, which Android sends when the request is cancelled, counts as a denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runPermissionCallback(allowableRunnables, requestCode);
        } else {
            runPermissionCallback(deniedRunnables, requestCode);
        }

    }

    /**
     * Removing the callback makes each stored callback run at most once. An unknown code runs
     * nothing.
     */
    private void runPermissionCallback(Map<Integer, Runnable> runnableMap, int requestCode) {
        if (runnableMap != null) {
            Runnable runnable = runnableMap.remove(requestCode);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public void requestLocationPermission() {
        requestLocationPermission(false);
    }

    /**
     * Request code 77. With checkAll false, both grant and denial move on to storage, then phone
     * state, then camera. With checkAll true, a grant stops here and a denial opens the settings
     * dialog with the location warning.
     */
    public void requestLocationPermission(final boolean checkAll) {
        requestPermission(77, Manifest.permission.ACCESS_FINE_LOCATION, new Runnable() {

            @Override
            public void run() {
                if (!checkAll) {
                    requestStoragePermission();
                }
            }
        }, new Runnable() {

            @Override
            public void run() {
                if (checkAll) {
                    showPermissionDialog(getString(R.string.permission_warning_location));
                } else {
                    requestStoragePermission();
                }
            }
        });
    }

    public void requestStoragePermission() {
        requestStoragePermission(false);
    }

    public void requestStoragePermission(final boolean checkAll) {
        requestStoragePermissionWithWarning(checkAll,
                getString(R.string.permission_warning_storage));
    }

    /**
     * Request code 78. The warning text is shown only when checkAll is true and the user denies.
     */
    public void requestStoragePermissionWithWarning(final boolean checkAll, final String warning) {
        requestPermission(78,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {

                    @Override
                    public void run() {
                        if (!checkAll) {
                            requestPhoneStatePermission();
                        }
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        if (checkAll) {
                            showPermissionDialog(warning);
                        } else {
                            requestPhoneStatePermission();
                        }
                    }
                });
    }

    public void requestPhoneStatePermission() {
        requestPhoneStatePermission(false);
    }

    /**
     * Request code 80. Follows the same chaining rule as location and leads to the camera request.
     */
    public void requestPhoneStatePermission(final boolean checkAll) {
        requestPermission(80, Manifest.permission.READ_PHONE_STATE, new Runnable() {

            @Override
            public void run() {
                if (!checkAll) {
                    requestCameraPermission();
                }
            }
        }, new Runnable() {

            @Override
            public void run() {
                if (checkAll) {
                    showPermissionDialog(getString(R.string.permission_warning_state));
                } else {
                    requestCameraPermission();
                }

            }
        });
    }

    public void requestCameraPermission() {
        requestCameraPermission(false);
    }

    public void requestCameraPermission(final boolean checkAll) {
        requestCameraPermissionWithWarning(checkAll,
                getString(R.string.permission_warning_camera));
    }

    /**
     * Request code 82, the end of the chain. A grant runs an empty callback, and a denial shows
     * the dialog only when checkAll is true.
     */
    public void requestCameraPermissionWithWarning(final boolean checkAll, final String warning) {
        requestPermission(82, Manifest.permission.CAMERA, new Runnable() {

            @Override
            public void run() {
            }
        }, new Runnable() {

            @Override
            public void run() {
                if (checkAll) {
                    showPermissionDialog(warning);
                }
            }
        });
    }

    private void showPermissionDialog(String warning) {
        // Only the confirm button has a listener, and it calls GpsAndNetWorkUtils.openSetting.
        DialogUtil.show(this, null, warning, getString(R.string.dialog_cancel),
                getString(R.string.setting), false, new DialogUtil.ClickListener() {

                    @Override
                    public void onRightClicked() {
                        GpsAndNetWorkUtils.openSetting(activity);
                    }
                });
    }

    protected abstract int getLayoutResId();

    /**
     * Called from onCreate before the layout is set, and only when getIntent returns a non-null
     * intent.
     */
    protected abstract void handleIntent(@NonNull Intent intent);

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Views that should report clicks to this activity's onClick.
     */
    protected abstract View[] getClickableViews();

    protected abstract void initWidgets();

    /**
     * Passed to ViewUtil.setTextRes for the center toolbar text.
     */
    protected abstract int getCenterMessageResId();
}
