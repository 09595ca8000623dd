/*
 * Splash screen that decides where the app goes next. On first use initData shows a privacy
 * confirm dialog. Once the user has agreed, either now or on an earlier launch, routeAfterDelay
 * waits two seconds and then opens the main screen if logged in, or the login screen otherwise,
 * before finishing itself. Back is swallowed for the whole time, and onDestroy cancels a pending
 * delay.
 */
package cn.belvivo.taxidriver.common.pages.launcher;

import android.content.Intent;
import android.view.View;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.common.utils.AppCleaner;
import cn.belvivo.taxidriver.common.pages.login.LoginActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.common.widget.ConfirmDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class LauncherActivity extends BaseActivity {

    private Subscription delaySubscription;

    /** 覆盖Back键事件 */
    @Override
    public void onBackPressed() {
        // Swallowing back keeps the user on the splash, or on the consent dialog, until routing
        // happens.
        return;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // A launcher gone before the delay ends routes nowhere.
        if (delaySubscription != null) {
            delaySubscription.unsubscribe();
        }
    }

    @Override
    protected void initData() {
        // Routing starts only through this branch or through the dialog's confirm button, so an
        // unconfirmed dialog leaves the user here.
        if(!UserConfig.isPrivacyAgreed()) {
            showPrivacyDialog();
        }else{
            routeAfterDelay();
        }
    }

    private void routeAfterDelay(){
        // The subscription is kept in a field so onDestroy can cancel the delayed route.
        delaySubscription = Observable.just(null)
                .delay(2000 , TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Login state is read when the delay fires, not when it is scheduled.
                        if (UserConfig.isLogined()) {
                            MainActivity.launch(activity);
                        } else {
                            LoginActivity.start(activity);
                        }

                        // Finishing keeps the splash out of the back stack behind the next screen.
                        finish();
                    }
                });
    }

    private void showPrivacyDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // On confirm, AppCleaner runs and the agreement is recorded before the delayed
                // route is scheduled.
                AppCleaner.clean(getApplicationContext());
                UserConfig.agreePrivacy();
                routeAfterDelay();
            }
        });
        dialog.show();
    }

    @Override
    protected void initWidgets() { }

    @Override
    protected View[] getClickableViews() {
        // An empty array, since the splash has nothing clickable.
        return new View[0];
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getCenterMessageResId() {
        // 0 means no title resource is supplied.
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
