/*
 * Settings hub linking to profile, withdrawal password, notification settings, help, about,
 * feedback, customer-service call and logout. onClick dispatches by view id to the matching screen
 * or action. onStart refreshes the push-notification status each time the screen becomes visible,
 * so returning from system settings shows the new state. The password row first asks the server
 * whether a withdrawal password exists, then opens SetPwdActivity in change mode or set mode to
 * match.
 */
package cn.belvivo.taxidriver.common.pages.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.DeviceUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.common.h5.ActWebView;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.common.pages.about.AboutActivity;
import cn.belvivo.taxidriver.common.pages.envchange.EnvModifyActivity;
import cn.belvivo.taxidriver.common.pages.help.HelpActivity;
import cn.belvivo.taxidriver.common.pages.personal.PersonalActivity;
import cn.belvivo.taxidriver.common.pages.setpwd.SetPwdActivity;

import com.belvivo.rxretrofit.BaseEntity;

public class SettingActivity extends BaseActivity {

    LinearLayout aboutLayout, helpLayout, personalLayout, setPwdLayout, callServiceLayout, feedbackLayout, envChangeLayout;
    TextView logoutButton;
    private View pushNotificationLayout;
    private TextView pushStatusText;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{personalLayout, envChangeLayout, setPwdLayout, pushNotificationLayout, callServiceLayout, helpLayout, aboutLayout, logoutButton, feedbackLayout};
    }

    @Override
    protected void initWidgets() {
        aboutLayout = findView(R.id.setting_ll_2about);
        helpLayout = findView(R.id.setting_ll_2help);
        personalLayout = findView(R.id.setting_ll_2personnal);
        setPwdLayout = findView(R.id.setting_ll_2setpwd);

        // The set-password row is shown only when UserConfig reports that pay passwords are
        // enabled.
        if (!UserConfig.isPayPasswordEnabled())
            ViewUtil.gone(setPwdLayout);
        callServiceLayout = findView(R.id.setting_ll_callservice);
        feedbackLayout = findView(R.id.setting_ll_feedback);

        pushNotificationLayout = findView(R.id.setting_ll_push_notification);
        pushStatusText = findView(R.id.setting_tv_push_notification_status);

        logoutButton = findView(R.id.setting_btn_out);
        envChangeLayout = findView(R.id.setting_ll_env_change);
        // The environment-switch row is hidden unconditionally, and nothing in this class shows it
        // again.
        ViewUtil.gone(envChangeLayout);
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.setting;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_ll_2about) {
            AboutActivity.Companion.start(this);
        } else if (id == R.id.setting_ll_2help) {
            HelpActivity.start(this);
        } else if (id == R.id.setting_ll_2personnal) {
            PersonalActivity.start(this);
        } else if (id == R.id.setting_ll_2setpwd) {
            openSetPwd();
        } else if (id == R.id.setting_ll_feedback) {
            ActWebView.startWebViewSimple(activity, Server.getFeedbackH5());
        } else if (id == R.id.setting_ll_callservice) {
            // The dialog shows the service number, and its "拨打" button dials that same string
            // resource through DeviceUtil.call.
            DialogUtil.show(activity, getString(R.string.service_phone),
                    "拨打"
                    , new DialogUtil.ClickListener() {

                        @Override
                        public void onRightClicked() {
                            DeviceUtil.call(activity, getString(R.string.service_phone));
                        }
                    });
        } else if (id == R.id.setting_ll_env_change) {
            EnvModifyActivity.start(this);
        } else if (id == R.id.setting_btn_out) {
            logOut();
        } else if (id == R.id.setting_ll_push_notification) {
            openNotificationSettings(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs in onStart rather than once at creation, so the text is re-read when the
        // user returns from the page opened by openNotificationSettings. "未开启" means off and "已开启"
        // means on.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            pushStatusText.setText("未开启");
        } else {
            pushStatusText.setText("已开启");
        }
    }

    private void logOut() {

        // Only the right-hand "是" button logs out, by finishing all activities; "否" just closes
        // the dialog.
        DialogUtil.show(this, "是否确认退出登录", "否", "是",
                new DialogUtil.ClickListener() {

                    @Override
                    public void onRightClicked() {
                        finishAllActivities(false);
                    }
                });
    }

    private void openSetPwd() {
        Server.validateWithdrawPasswordExists().bind(this)
                .subscribe(new TaxiDialogSubscriber(this, true) {

                    @Override
                    protected void onCCSuccess(Object data) {
                        // A success response means a password already exists, so the flag is
                        // cached locally and the page opens in change mode.
                        UserConfig.getUser().setAlipayPasswordSetting( 1);
                        UserConfig.setUser(UserConfig.getUser());
                        SetPwdActivity.start(SettingActivity.this, true);
                    }

                    @Override
                    protected boolean onBizError(BaseEntity entity) {
                        // super.onBizError runs for every code. This returns true only for 800001,
                        // so any other code is reported as not handled.
                        boolean handled = false;
                        super.onBizError(entity);
                        // 800001：密码未设置，跳转到设置密码页面
                        if (entity.code == 800001) {
                            SetPwdActivity.start(SettingActivity.this, false);
                            handled = true;
                        }
                        return handled;
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                    }
                });
    }

    /**
     * Opens the app's notification-settings page and falls back to the app-details page when
     * nothing resolves the first intent. Before Lollipop it goes straight to app details.
     */
    public static void openNotificationSettings(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // API 25 and below take the package and uid under the "app_package" and "app_uid"
                // keys. Newer versions use Settings.EXTRA_APP_PACKAGE, with the uid put under
                // EXTRA_CHANNEL_ID.
                if(Build.VERSION.SDK_INT <= 25){
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                }else{
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
                }
                // Each intent is checked with resolveActivity before starting. If neither page
                // resolves, nothing opens.
                if(intent.resolveActivity(activity.getPackageManager()) == null){
                    intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    if(intent.resolveActivity(activity.getPackageManager()) != null){
                        activity.startActivity(intent);
                    }
                }else{
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                if(intent.resolveActivity(activity.getPackageManager()) != null){
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception while building or starting the intents is printed and swallowed, so
            // the tap simply does nothing.
            e.printStackTrace();
        }
    }
}
