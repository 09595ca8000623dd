/*
 * Shows the settings menu and turns each row's click into an action. The actions are opening the
 * personal, help, about or environment pages, calling the service number, logging out after a
 * confirmation, or asking the server whether a withdraw password exists before opening the
 * password page. initView binds the rows, clickableViews returns the same views, and onClick
 * switches on the clicked view's id. The server's answer decides how SetPwdActivity is opened:
 * with true when a password exists, and with false when the server returns business code 800001.
 */
package cn.belvivo.taxidriver.pages.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.pages.about.AboutActivity;
import cn.belvivo.taxidriver.pages.envchange.EnvModifyActivity;
import cn.belvivo.taxidriver.pages.help.HelpActivity;
import cn.belvivo.taxidriver.pages.personal.PersonalActivity;
import cn.belvivo.taxidriver.pages.setpwd.SetPwdActivity;
import cn.belvivo.taxidriver.utils.DeviceUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;

import com.belvivo.rxretrofit.BaseEntity;

public class SettingActivity extends BaseActivity {

    LinearLayout mLl2about;
    LinearLayout mLl2help;
    LinearLayout mLl2personnal;
    LinearLayout mLl2setpwd;
    LinearLayout mLlCallservice;
    LinearLayout mLlEnvChange;
    TextView mBtnOut;

    /**
     * Does nothing when activity is null, so callers need no null check of their own.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void getServerData() {

    }

    @Override
    protected View[] clickableViews() {
        // Returns the views bound in initView, so it gives real views only after initView has run.
        // Each entry has a matching case in onClick.
        return new View[]{mLl2personnal, mLlEnvChange, mLl2setpwd, mLlCallservice, mLl2help, mLl2about, mBtnOut};
    }

    @Override
    protected void initView() {
        mLl2about= f(R.id.setting_ll_2about);
        mLl2help = f(R.id.setting_ll_2help);
        mLl2personnal = f(R.id.setting_ll_2personnal);
        mLl2setpwd = f(R.id.setting_ll_2setpwd);
        mLlCallservice = f(R.id.setting_ll_callservice);
        mBtnOut = f(R.id.setting_btn_out);
        mLlEnvChange = f(R.id.setting_ll_env_change);

        // The environment row starts hidden. It stays in clickableViews, so its onClick case works
        // only if the row is made visible again.
        ViewUtil.gone(mLlEnvChange);
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected int title() {
        return R.string.setting;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id rather than on field identity, so the ids here must match the
        // ones looked up in initView.
        switch (v.getId()) {
            case R.id.setting_ll_2personnal:
                PersonalActivity.launch(this);
                break;

            case R.id.setting_ll_2setpwd:
                // Does not open the password page directly. The page opens in set or modify mode
                // from the server's answer in reqWithdrawPasswordExists.
                reqWithdrawPasswordExists();
                break;

            case R.id.setting_ll_callservice:
                // The dialog shows the service number itself. Only the right button dials it,
                // through DeviceUtil.call, using the same string resource.
                DialogUtil.show(mActivity, getString(R.string.service_phone), "拨打", new DialogUtil.ClickListener() {
                    @Override
                    public void onRightClicked() {
                        DeviceUtil.call(mActivity, getString(R.string.service_phone));
                    }
                });
                break;

            case R.id.setting_ll_2help:
                HelpActivity.launch(this);
                break;

            case R.id.setting_ll_2about:
                AboutActivity.launch(this);
                break;

            case R.id.setting_ll_env_change:
                EnvModifyActivity.launch(this);
                break;

            case R.id.setting_btn_out:
                logOut();
                break;

            default:
                break;
        }
    }

    private void logOut() {
        // logout() runs only from the right button. Any other choice just closes the confirmation.
        DialogUtil.show(this, "是否确认退出登录", "否", "是", new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                logout();
            }
        });
    }

    private void reqWithdrawPasswordExists() {
        // Asks the server whether a withdraw password exists. Success means it does, and business
        // code 800001 means it does not.
        Server.validateWithdrawPasswordExists().bind(this).subscribe(new TaxiDialogSubscriber(this, true) {
            @Override
            protected void onCCSuccess(Object data) {
                // 有密码，跳转到修改设置密码页面
                UserConfig.getUser().setAlipayPasswordSetting(1);
                UserConfig.setUser(UserConfig.getUser());
                SetPwdActivity.launch(SettingActivity.this, true);
            }

            @Override
            protected boolean onBizError(BaseEntity baseEntity) {
                boolean result = false;
                super.onBizError(baseEntity);
                // The base handler runs first for every business error. Only code 800001 then
                // opens SetPwdActivity in set mode and returns true; any other code returns false.
                if(baseEntity.code == 800001) {
                    // 无密码，跳转到设置密码页面
                    SetPwdActivity.launch(SettingActivity.this, false);
                    result = true;
                }
                return result;
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
            }
        });
    }

}
