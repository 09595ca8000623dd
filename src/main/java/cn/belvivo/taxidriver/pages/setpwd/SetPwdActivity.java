/*
 * Runs the withdrawal password flow with an SMS code, using two fragments in one container. When
 * the intent flag isChange is false, the password fragment comes first; once both entries match, a
 * code dialog opens and the finished code is sent with the password. When isChange is true, the
 * bound-phone fragment comes first and its verify button opens the same dialog. A finished code is
 * then validated and kept in mCode, the password fragment follows, and its onNext sends mCode with
 * the password. A handler runnable counts down the get-code button between requests.
 */
package cn.belvivo.taxidriver.pages.setpwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.widget.GridPasswordView.GridPasswordView;

/**
 * 设置提现密码
 */

public class SetPwdActivity extends BaseActivity implements OnFrgShowDialogListener {

    SetPwdFragment mSetPwdFragment;
    SetPwdSuccFragment mSetPwdSuccFragment;

    /**
     * Seconds left before the get-code button is enabled again; reset to 60 on each successful
     * request.
     */
    int mCountDown = 60;
    /**
     * Code sent with the password in the isChange path; replaced by the validated code before that
     * send happens.
     */
    private String mCode = "0000";
    private Dialog mCodeDialog;
    private TextView mDialogRemark;
    private TextView mBtnGetCode;
    private GridPasswordView mGpwView;
    private boolean isChange = false;

    public static void launch(Activity activity, boolean isChange) {
        if (activity != null) {
            Intent intent = new Intent(activity, SetPwdActivity.class);
            intent.putExtra("isChange", isChange);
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
        return new View[0];
    }

    @Override
    protected void initView() {
        if (isChange) {
            showSuccessFrg();
        } else {
            showSetFrg();
        }
    }

    @Override
    protected int title() {
        return R.string.set_pwd;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Defaults to true when the extra is absent, which starts with the bound-phone fragment.
        // initView branches on this value, so it must be set before initView runs.
        isChange = intent.getBooleanExtra("isChange", true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // While the password fragment is on its second entry, back returns it to the first entry
        // instead of leaving. For any other key, or on the first entry, the base handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSetPwdFragment != null && !mSetPwdFragment.isFirstPwd()) {
            mSetPwdFragment.setData(true);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void showSetFrg() {
        tvTitle.setText(getString(R.string.set_pwd));
        mSetPwdFragment = SetPwdFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frg_container, mSetPwdFragment).commit();
    }

    private void showSuccessFrg() {
        tvTitle.setText(getString(R.string.set_pwd3));
        mSetPwdSuccFragment = SetPwdSuccFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frg_container, mSetPwdSuccFragment).commit();
        // Hides the keyboard that the password fragment may have opened with showInput.
        hideInputForce();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so the runnable won't touch the dialog button after the
        // activity is gone.
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    ///////////////////////////////////////////dialog///////////////////////////////////////////////////

    @Override
    public void onNext() {
        if (isChange) {
            //重置密码
            reqSetWithdrawPassword(mCode);
        } else {
            //验证码
            showDialog();
        }
    }

    @Override
    public void showDialog() {
        // Builds a new dialog only when none is showing, so repeated calls never stack dialogs.
        // Each build makes a fresh get-code button and a cleared input view.
        if (mCodeDialog == null || !mCodeDialog.isShowing()) {
            mCodeDialog = new Dialog(this);
            Window window = mCodeDialog.getWindow();
            // The window feature must be requested before setContentView, which Android enforces
            // by throwing.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mCodeDialog.setContentView(R.layout.dialog_verification_code);
            mCodeDialog.setCanceledOnTouchOutside(false);

            ImageView ivClose = window.findViewById(R.id.dialog_close);
            TextView tvPhone = window.findViewById(R.id.dialog_tv_phone);
            mDialogRemark = window.findViewById(R.id.dialog_tv_remark);
            mBtnGetCode = window.findViewById(R.id.dialog_btn_get_code);
            mDialogRemark.setVisibility(View.INVISIBLE);
            mGpwView = window.findViewById(R.id.dialog_pswView);
            mGpwView.setPasswordVisibility(true);
            mGpwView.setPasswordBold(true);
            mGpwView.clearPassword();


            // Masks the middle of the phone as the first three characters, four asterisks, then
            // the last four, so 13812345678 shows as 138****5678. The phone needs at least four
            // characters or substring throws.
            tvPhone.setText(UserConfig.getUser().getPhone().substring(0, 3) + "****" + (UserConfig.getUser().getPhone().substring(UserConfig.getUser().getPhone().length() - 4, UserConfig.getUser().getPhone().length())));
            mGpwView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {

                }

                @Override
                public void onInputFinish(String code) {
                    // Closes the dialog on every finished code; a later showDialog call builds a
                    // new one with a cleared input.
                    mCodeDialog.dismiss();
                    if (isChange) {
                        //校验验证码
                        mCode = code;
                        reqValidateIndentifyingCode(code);
                    } else {
                        //重置密码
                        reqSetWithdrawPassword(code);
                    }

                }
            });

            // 监听
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_close) {
                        mCodeDialog.dismiss();
                    } else if (v.getId() == R.id.dialog_btn_get_code) {
                        reqIndentifyingCode();
                    }
                }
            };
            ivClose.setOnClickListener(onclickListener);
            mBtnGetCode.setOnClickListener(onclickListener);
            mCodeDialog.show();
        }
    }

    @Override
    public void changeTitle() {
        tvTitle.setText(getString(R.string.set_pwd2));
    }

    /**
     * Created with the activity, so it posts countdown ticks to the main thread's looper.
     */
    Handler mHandler = new Handler();
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once a second. Starting from 60, the first tick shows 59s, and the sixtieth
            // tick reaches 0, re-enables the button and stops reposting.
            mCountDown--;
            if (mCountDown > 0) {
                mBtnGetCode.setText(mCountDown + "s");
                mHandler.postDelayed(this, 1000);
            } else {
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setAlpha(1f);
                mBtnGetCode.setText("重新获取");
            }
        }
    };

    /**
     * A reopened dialog has a new, enabled button while the last countdown may still run, so that
     * countdown is dropped first and only one countdown runnable is ever queued.
     */
    private void getCodeSuccess() {
        mDialogRemark.setVisibility(View.VISIBLE);
        mBtnGetCode.setEnabled(false);
        mBtnGetCode.setAlpha(0.4f);
        mCountDown = 60;
        mBtnGetCode.setText(mCountDown + "s");

        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    private void reqIndentifyingCode() {
        Server.getIndentifyingCode()
                .bind(this)
                .subscribe(new TaxiSubscriber(true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        getCodeSuccess();
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        // On failure the button is put back into its enabled retry state at once.
                        super.onFailed(code, message);
                        mBtnGetCode.setEnabled(true);
                        mBtnGetCode.setAlpha(1f);
                        mBtnGetCode.setText("重新获取");
                    }
                });
    }

    private void reqValidateIndentifyingCode(String code) {
        Server.validateIndentifyingCode(code)
                .bind(this)
                .subscribe(new TaxiDialogSubscriber(this, true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        // The password fragment replaces the bound-phone fragment only after the
                        // code validates.
                        showSetFrg();
                    }
                });
    }

    private void reqSetWithdrawPassword(String code) {
        // Reads the password from mSetPwdFragment, so this needs the password fragment to have
        // been shown.
        Server.setWithdrawPassword(code, mSetPwdFragment.getPwd())
                .bind(this)
                .subscribe(new TaxiDialogSubscriber(this, true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        ToastUtil.info("设置成功");
                        // Marks the cached user as having a withdrawal password and stores it back
                        // before closing.
                        UserConfig.getUser().setAlipayPasswordSetting(1);
                        UserConfig.setUser(UserConfig.getUser());
                        finish();
                    }
                });
    }
}
