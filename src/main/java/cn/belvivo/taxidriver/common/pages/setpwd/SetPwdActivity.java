/*
 * Sets or changes the withdrawal password through swapped fragments and an SMS verification-code
 * dialog. In set mode (isChange false) the password fragment comes first; its onNext opens the
 * code dialog, and the finished code is sent together with the fragment's password by setPassword.
 * In change mode the verify fragment comes first. The code typed into the dialog is kept in
 * savedVerifyCode and checked by validateVerifyCode, which on success swaps in the password
 * fragment; that fragment's onNext then submits the stored code. A Handler drives a 60-second
 * resend countdown on the dialog's button, which stops when the dialog is dismissed or the
 * activity is destroyed.
 */
package cn.belvivo.taxidriver.common.pages.setpwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.pages.setpwd.OnFrgShowDialogListener;
import cn.belvivo.taxidriver.pages.setpwd.SetPwdFragment;
import cn.belvivo.taxidriver.pages.setpwd.SetPwdSuccFragment;
import cn.belvivo.taxidriver.widget.GridPasswordView.GridPasswordView;

public class SetPwdActivity extends BaseActivity implements OnFrgShowDialogListener {


    /**
     * isChange picks the starting fragment and whether the typed code is validated first.
     * handleIntent reads it back under the same "isChange" key.
     */
    public static void start(Activity activity, boolean isChange) {
        if (activity != null) {
            Intent intent = new Intent(activity, SetPwdActivity.class);
            intent.putExtra("isChange", isChange);
            activity.startActivity(intent);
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
        return new View[0];
    }

    @Override
    protected void initWidgets() {
        // Change mode starts with the verify fragment. A first-time set goes straight to entering
        // the new password.
        if (changeMode) {
            showVerifyFragment();
        } else {
            showPasswordFragment();
        }

    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.set_pwd;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The default is true, so an intent without the extra is treated as a password change.
        changeMode = intent.getBooleanExtra("isChange", true);
    }

    @Override
    public void onClick(View v) {


    }

    SetPwdFragment passwordFragment;
    SetPwdSuccFragment verifyFragment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the password fragment: when isFirstPwd() is true the key goes to normal handling
        // and leaves the activity. Otherwise the title is restored, the fragment gets
        // setData(true), and the key is consumed so the activity stays open.
        if (passwordFragment != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (passwordFragment.isFirstPwd()) {
                return super.onKeyDown(keyCode, event);
            } else {
                centerMessageView.setText(getString(R.string.set_pwd));
                passwordFragment.setData(true);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showPasswordFragment() {
        centerMessageView.setText(getString(R.string.set_pwd));

        passwordFragment = SetPwdFragment.newInstance();
        // replace drops whatever sits in frg_container, so in change mode the verify fragment is
        // swapped out once the code is accepted.
        getSupportFragmentManager().beginTransaction().replace(R.id.frg_container, passwordFragment).commit();
    }

    private void showVerifyFragment() {
        centerMessageView.setText(getString(R.string.set_pwd3));

        verifyFragment = SetPwdSuccFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frg_container, verifyFragment).commit();

        hideKeyboard();
    }


    private boolean changeMode = false;

    Handler handler = new Handler();
    /**
     * Each run decrements first and then displays. Starting from the 60 that startCountdown sets,
     * the first tick after one second shows "59s". The task re-posts itself every second until the
     * count reaches 0, about 60 seconds in, and then re-enables the button with the re_acquire
     * text. It reads getCodeButton, so it only runs after showDialog has created that view.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                getCodeButton.setText(countdownSeconds + "s");
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setAlpha(1f);
                getCodeButton.setText(R.string.re_acquire);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown no longer updates the button of a destroyed
        // activity.
        handler.removeCallbacks(countdownTask);
    }


    private Dialog verifyDialog;
    private GridPasswordView passwordGrid;
    private TextView remarkText;
    private TextView getCodeButton;
    int countdownSeconds = 60;
    /**
     * In change mode this is overwritten with the code typed into the dialog before validation,
     * and onNext sends it again with the new password.
     */
    private String savedVerifyCode = "0000";

    @Override
    public void onNext() {
        // In change mode the code has already been validated, so the password is submitted
        // directly. In set mode a code is still needed, so the dialog opens.
        if (changeMode) {
            setPassword(savedVerifyCode);
        } else {
            showDialog();
        }
    }

    @Override
    public void showDialog() {
        // A dialog is built only when none is showing, so repeated calls while it is open do
        // nothing. Each build reassigns remarkText, getCodeButton and passwordGrid to the new
        // dialog's views, which the countdown and request callbacks then use.
        if (verifyDialog == null || !verifyDialog.isShowing()) {
            verifyDialog = new Dialog(this);
            Window window = verifyDialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Forces the soft keyboard up so the code grid can be typed into at once, and pans the
            // window so the dialog stays in view.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            verifyDialog.setContentView(R.layout.dialog_verification_code);
            verifyDialog.setCanceledOnTouchOutside(false);
            verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog, whether by the close icon or after input, stops the
                    // countdown for its button.
                    handler.removeCallbacks(countdownTask);
                }
            });

            ImageView closeView = window.findViewById(R.id.dialog_close);
            TextView phoneView = window.findViewById(R.id.dialog_tv_phone);
            remarkText = window.findViewById(R.id.dialog_tv_remark);
            getCodeButton = window.findViewById(R.id.dialog_btn_get_code);
            remarkText.setVisibility(View.INVISIBLE);

            passwordGrid = window.findViewById(R.id.dialog_pswView);
            passwordGrid.setPasswordVisibility(true);
            passwordGrid.setPasswordBold(true);
            passwordGrid.requestInputFocus();


            // Shows the first three and last four characters of the user's phone with "****"
            // between them; for example "12345678901" becomes "123****8901".
            phoneView.setText(UserConfig.getUser().getPhone().substring(0, 3) + "****" + UserConfig.getUser().getPhone().substring((UserConfig.getUser().getPhone().length() - 4), UserConfig.getUser().getPhone().length()));
            passwordGrid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String str) {

                }

                @Override
                public void onInputFinish(String psw) {
                    // Dismissing first also cancels the countdown before the code is used.
                    verifyDialog.dismiss();
                    // Change mode stores the code and validates it before any password is entered.
                    // Set mode already has the password, so the code goes out with it at once.
                    if (changeMode) {
                        savedVerifyCode = psw;
                        validateVerifyCode(psw);
                    } else
                        setPassword(psw);
                }
            });

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_close)
                        verifyDialog.dismiss();
                    else if (v.getId() == R.id.dialog_btn_get_code)
                        requestVerifyCode();
                }
            };

            closeView.setOnClickListener(listener);
            getCodeButton.setOnClickListener(listener);

            verifyDialog.show();
            // The first code is requested as soon as the dialog appears, without waiting for a tap
            // on the button.
            requestVerifyCode();

        }

    }

    @Override
    public void changeTitle() {
        centerMessageView.setText(getString(R.string.set_pwd2));
    }


    private void startCountdown() {
        // The remark is shown only once a code has actually been sent. The button is disabled and
        // dimmed to 40% for the countdown.
        remarkText.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setAlpha(.4f);
        countdownSeconds = 60;
        getCodeButton.setText(countdownSeconds + "s");
        // Removing before posting keeps a single countdown chain even if this runs again while a
        // countdown is still active.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    private void requestVerifyCode() {
        Server.getIndentifyingCode().bind(SetPwdActivity.this).subscribe(new TaxiSubscriber(true) {

            @Override
            protected void onCCSuccess(Object data) {
                startCountdown();
            }

            @Override
            protected void onFailed(int code, String message) {
                // On failure the button is re-enabled at once, so a new code can be requested
                // without waiting out a countdown.
                super.onFailed(code, message);
                getCodeButton.setEnabled(true);
                getCodeButton.setAlpha(1f);
                getCodeButton.setText(R.string.re_acquire);
            }
        });
    }


    private void validateVerifyCode(String verifyCode) {
        Server.validateIndentifyingCode(verifyCode).bind(SetPwdActivity.this).subscribe(new TaxiDialogSubscriber(this, true) {
            @Override
            protected void onCCSuccess(Object data) {
                // The password fragment appears only after the server accepts the code; onNext
                // then submits savedVerifyCode.
                showPasswordFragment();
            }
        });
    }


    private void setPassword(String verifyCode) {


        // passwordFragment.getPwd() is read here, so this runs only after the password fragment
        // has been shown: from the start in set mode, and after validation in change mode.
        Server.setWithdrawPassword(verifyCode, passwordFragment.getPwd()).bind(SetPwdActivity.this).subscribe(new TaxiDialogSubscriber(this, true) {
            @Override
            protected void onCCSuccess(Object data) {
                ToastUtil.succ("设置成功");
                // Marks the cached user as having a password and writes it back through setUser so
                // UserConfig keeps the flag.
                UserConfig.getUser().setAlipayPasswordSetting( 1);
                UserConfig.setUser(UserConfig.getUser());
                finish();
            }
        });
    }
}
