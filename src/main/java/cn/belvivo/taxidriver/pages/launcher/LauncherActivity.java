/*
 * Splash screen that waits two seconds and then routes by login state. initField schedules the
 * delay with an Rx Observable. When it fires, UserConfig.isLogined() chooses MainActivity or
 * LoginActivity, and this screen finishes. Back presses are swallowed, so the user cannot leave
 * during the wait, and onDestroy cancels the pending delay.
 */
package cn.belvivo.taxidriver.pages.launcher;

import android.content.Intent;
import android.view.View;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.pages.login.LoginActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class LauncherActivity extends BaseActivity {

    private Subscription mDelay;

    @Override
    public void onBackPressed() {
        // do nothing.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops the pending delayed callback, so an activity destroyed within the
        // two seconds does not later launch another screen or call finish.
        mDelay.unsubscribe();
    }

    @Override
    protected void initField() {
        mDelay = Observable.just(null).delay(2000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(UserConfig.isLogined()) {
                    MainActivity.launch(mActivity);
                } else {
                    LoginActivity.launch(mActivity);
                }
                finish();
            }
        });
    }

    @Override
    protected void getServerData() {

    }

    @Override
    protected View[] clickableViews() {
        return new View[0];
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int title() {
        return 0;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {

    }
}
