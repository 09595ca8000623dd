/*
 * Tinker delegate that holds the real application startup. onCreate sets up helper libraries, the
 * HTTP stack and toasts, starts a startup task, registers a lifecycle tracker, and clears cached
 * data when UserConfig asks for it. The tracker counts started activities to detect when the whole
 * app goes to the background or comes back. It stores this in a static flag and notifies weakly
 * held AppStatusListeners. onBaseContextAttached installs MultiDex and Tinker before onCreate
 * runs.
 */
package cn.belvivo.taxidriver.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import belvivo.cn.lib_base.config.LibBaseConfig;
import belvivo.cn.lib_base.config.LibBaseInit;
import belvivo.sdk.log.FileLogger;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.common.utils.AppCleaner;
import cn.belvivo.taxidriver.common.utils.AppHelper;
import cn.belvivo.taxidriver.utils.CollectionsUtil;
import cn.belvivo.taxidriver.common.utils.ComponentInit;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.common.utils.ScreenInit;
import cn.belvivo.taxidriver.utils.ToastUtil;

import com.belvivo.rxretrofit.monitor.http.MonitorInterceptor;
import com.belvivo.rxretrofit.monitor.http.NetMonitor;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class CCApplicationLike extends DefaultApplicationLike {

    /**
     * Weak references keep registration from holding listeners alive. Cleared entries are skipped
     * but stay in the list.
     */
    private static ArrayList<WeakReference<AppStatusListener>> sListeners;
    /**
     * True while no activity of the app is started.
     */
    private static boolean sIsOnDesktop = false;
    /**
     * Started activities minus stopped ones.
     */
    private int mStartedActivityCount = 0;

    public CCApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Base helpers go first, since initHttp reads AppHelper.getAppVersion and UserConfig.
        ScreenInit.init(getApplication());
        LibBaseInit.init(getApplication());
        AppHelper.init(getApplication());

        LibBaseConfig.setDebug(false);
        FileLogger.setDebug(false);
        ComponentInit.init(getApplication());

        initHttp();

        ToastUtil.init(getApplication(), R.drawable.common_icon_toast_correct, R.drawable.common_icon_toast_mistake, R.drawable.common_icon_remind);

        new StartupTask().execute();

        EnvConfig.setEnv(1000);

        registerLifecycleCallback();

        // Cache cleaning runs last, after every helper it might rely on has been set up.
        if (UserConfig.needClearCache()) {
            AppCleaner.clean(getApplication());
        }
    }

    private void registerLifecycleCallback() {
        registerActivityLifecycleCallback(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity act, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity act) {
                // Android starts the new screen before stopping the old one, so the count stays
                // above zero when switching screens. With A open (1), starting B gives 2, stopping
                // A gives 1, and pressing home stops B, giving 0 and marking the app as on the
                // desktop.
                mStartedActivityCount++;
                if (mStartedActivityCount == 1) {
                    //说明从后台回到了前台
                    setBackToDesktop(false);
                }
            }

            @Override
            public void onActivityResumed(Activity act) {

            }

            @Override
            public void onActivityPaused(Activity act) {

            }

            @Override
            public void onActivityStopped(Activity act) {
                mStartedActivityCount--;
                if (mStartedActivityCount == 0) {
                    setBackToDesktop(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity act, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity act) {

            }
        });
    }

    public static void registerApplicationStatusListener(AppStatusListener listener) {
        // A new listener is told at once if the app is already in the background. It gets no call
        // if the app is in the foreground.
        if (sIsOnDesktop) {
            listener.onBackToDesktop();
        }
        // Registering the same listener twice adds two entries, so it is notified twice.
        listeners().add(new WeakReference<AppStatusListener>(listener));
    }

    /**
     * Removes only the first matching entry. Breaking out right after the removal keeps the
     * for-each loop from failing on the changed list.
     */
    public static void unregisterApplicationStatusListener(AppStatusListener listener) {
        for (WeakReference<AppStatusListener> item : listeners()) {
            if (item.get() == listener) {
                listeners().remove(item);
                break;
            }
        }
    }

    public static void setBackToDesktop(boolean backToDesktop) {
        // The flag is stored even when there are no listeners, so later registrations see the
        // current state.
        sIsOnDesktop = backToDesktop;
        if (!CollectionsUtil.isEmpty(sListeners)) {
            notifyListeners(backToDesktop);
        }
    }

    private static void notifyListeners(boolean onDesktop) {
        // A copy, as a listener may register or unregister from inside its callback.
        for (WeakReference<AppStatusListener> item : new ArrayList<>(sListeners)) {
            AppStatusListener statusListener = item.get();
            // 监听者可能已被回收
            if (statusListener == null) {
                continue;
            }
            if (onDesktop) {
                statusListener.onBackToDesktop();
            } else {
                statusListener.onReturnToApp();
            }
        }
    }

    private static ArrayList<WeakReference<AppStatusListener>> listeners() {
        if (sListeners == null) {
            sListeners = new ArrayList<>();
        }
        return sListeners;
    }

    private void initHttp() {
        belvivo.sdk.blackbox.BlackBox.init(getApplication(), 6, 0);
        // The token and user id are read once here, and only when a user is logged in at startup.
        // Otherwise both are null.
        com.belvivo.rxretrofit.config.HttpConfig.Params configParam = new com.belvivo.rxretrofit.config.HttpConfig.Params(getKey(), 1000, UserConfig.isLogined() ? UserConfig.getUser().getToken() : null, UserConfig.isLogined() ? UserConfig.getUser().getId() + "" : null, AppHelper.getAppVersion(), "2", getAppCode(), false);

        com.belvivo.rxretrofit.interceptor.HeaderInterceptor headerInterceptor = new com.belvivo.rxretrofit.interceptor.HeaderInterceptor(configParam);

        NetMonitor.init(getApplication(), getKey(), getAppCode(), false, false);

        // Request and response errors that carry an exception are reported to Bugly. Those without
        // one are not reported.
        MonitorInterceptor monitorInterceptor = new MonitorInterceptor(new MonitorInterceptor.Config(), true, new com.belvivo.rxretrofit.monitor.http.ErrorCallback() {
            @Override
            public void onRequestError(Request request, int statusCode, Exception e) {
                if (e != null) {
                    CrashReport.postCatchedException(e);
                }
            }

            @Override
            public void onResponseError(Response response, int statusCode, Exception e) {
                if (e != null) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
        // Interceptors run in the order they are added: headers first, then logging, then
        // monitoring.
        final com.belvivo.rxretrofit.RxRetrofit.Builder config = new com.belvivo.rxretrofit.RxRetrofit.Builder()
                .timeout(10000)
                .context(getApplication())
                .addInterceptor(headerInterceptor)
                .addInterceptor(new com.belvivo.rxretrofit.interceptor.LogInterceptor(false))
                .addInterceptor(monitorInterceptor)
                .toastProvider(new com.belvivo.rxretrofit.provider.ToastProvider() {
                    @Override
                    public void showToast(String s) {
                        ToastUtil.showMessage(s);
                    }
                })
                .dialogProvider(new com.belvivo.rxretrofit.provider.DialogProvider() {
                    @Override
                    public Dialog createDialog(Activity activity) {

                        Dialog dialog = null;
                        // A loading dialog is created and shown only for an activity that is not
                        // finishing. Otherwise null is returned.
                        if (activity != null && !activity.isFinishing()) {
                            dialog = DialogUtil.createLoadingDialog(activity);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                        return dialog;
                    }
                });
        // Unlike the builder's provider, this global one neither checks the activity nor shows the
        // dialog.
        com.belvivo.rxretrofit.config.HttpGlobal.setDialogProvider(
                new com.belvivo.rxretrofit.provider.DialogProvider() {
                    @Override
                    public Dialog createDialog(Activity activity) {
                        return DialogUtil.createLoadingDialog(activity);
                    }
                });
        com.belvivo.rxretrofit.config.HttpGlobal.setToastProvider(new com.belvivo.rxretrofit.provider.ToastProvider() {
            @Override
            public void showToast(String s) {
                ToastUtil.showMessage(s);
            }
        });

        // Called last, once the builder and the global providers are in place.
        com.belvivo.rxretrofit.RxRetrofit.init(config);
    }

    private String getAppCode() {
        return "2000016";
    }

    private String getKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex goes first, so classes in secondary dex files can be loaded before Tinker is
        // installed.
        MultiDex.install(base);
        Beta.installTinker(this);

    }


    /**
     * The delegate is not itself an Application, so callbacks are registered on the application it
     * wraps.
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Implemented by code that must react when the whole app leaves for the desktop or comes back.
     */
    public interface AppStatusListener {

        void onReturnToApp();

        void onBackToDesktop();

    }
}
