/*
 * Withdrawal screen that sends an amount received from the caller to an Alipay account. start
 * passes the amount, the bound-account flag and the account; handleIntent stores them and
 * initWidgets displays them, so initWidgets relies on handleIntent having run first. With no
 * account bound, tapping the account row opens BindAlipayActivity, and its result marks the
 * account as bound. Submitting runs a server pre-validation, then a payment password dialog, and
 * finally the withdrawal request in cents. On success the page returns RESULT_OK to the caller and
 * closes.
 */
package cn.belvivo.taxidriver.common.pages.withdraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.common.pages.account.AccountActivity;
import cn.belvivo.taxidriver.common.pages.bindalipay.BindAlipayActivity;
import cn.belvivo.taxidriver.widget.GridPasswordView.GridPasswordView;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {
    //绑定支付宝
    private static int bindAlipayRequestCode = 111;

    /**
     * Shows the bound Alipay account, or a hint asking for one.
     */
    TextView amountTextView;

    TextView moneyTextView;

    TextView submitButton;

    TextView remarkTextView;

    private GridPasswordView passwordView;
    private Dialog passwordDialog;

    /**
     * Decides both what the account row shows and whether submit proceeds or only shows a toast.
     */
    private boolean hasAlipay = false;
    private String money = "0.0";
    private String alipayAccount = "";

    /**
     * The account is stored under the key "amount", the same key handleIntent and onActivityResult
     * read. The caller gets its result under AccountActivity.REQUEST_CODE.
     */
    public static void start(Activity activity, boolean hasAlipay, String money, String alipayAccount, String channelType, String max){
        if (activity != null){
            Intent intent = new Intent(activity, WithdrawActivity.class);
            intent.putExtra("hasAlipay", hasAlipay);
            intent.putExtra("money", money);
            intent.putExtra("amount", alipayAccount);
            intent.putExtra("channelType", channelType);
            intent.putExtra("max", max);
            activity.startActivityForResult(intent,AccountActivity.REQUEST_CODE);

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
        return new View[]{submitButton, amountTextView};
    }

    @Override
    protected void initWidgets() {
        amountTextView = findView(R.id.withdraw_tv_amount);
        moneyTextView = findView(R.id.withdraw_tv_money);
        ViewUtil.setTypeface(moneyTextView);
        submitButton = findView(R.id.withdraw_btn_todo);
        remarkTextView = findView(R.id.withdraw_tv_remark);
        moneyTextView.setText(money);
        ViewUtil.setTypeface(moneyTextView);
        // The "max" extra is put into the remark text without being checked here.
        remarkTextView.setText(String.format(getString(R.string.withdraw_explain), getIntent().getStringExtra("max")));
        if (hasAlipay) {
            amountTextView.setText(alipayAccount);
        } else {
            amountTextView.setHint(R.string.click_to_input_alipay_account);
        }

    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.withdraw;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing flag means no account is bound.
        hasAlipay = intent.getBooleanExtra("hasAlipay", false);
        money = intent.getStringExtra("money");
        alipayAccount = intent.getStringExtra("amount");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_btn_todo:
                if (hasAlipay) {
                    verifyBeforeWithdraw();

                } else {
                    ToastUtil.showMessage(getString(R.string.please_confirm_alipay_account));
                }
                break;
            case R.id.withdraw_tv_amount:

                // The binding page opens only while no account is bound, so a bound account cannot
                // be changed from this screen.
                if (!hasAlipay) {
                    startActivityForResult(new Intent(this, BindAlipayActivity.class), bindAlipayRequestCode);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result from the binding request is used. Its "amount" extra becomes
        // the account shown and later sent.
        if(resultCode == RESULT_OK){
            if(requestCode == bindAlipayRequestCode){
                hasAlipay = true;
                alipayAccount = intent.getStringExtra("amount");
                amountTextView.setText(alipayAccount);
            }
        }
    }

    // 弹出支付密码输入框
    private void showPasswordDialog() {
        // A new dialog is built only when none is showing, so repeated taps do not stack password
        // dialogs.
        if (passwordDialog == null || !passwordDialog.isShowing()) {
            passwordDialog = new Dialog(this);
            Window window = passwordDialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // The keyboard is forced visible so password entry can start at once, and pan mode
            // keeps the dialog in view above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            passwordDialog.setContentView(R.layout.dialog_input_password);
            // Closing takes the close icon or a completed password.
            passwordDialog.setCanceledOnTouchOutside(false);
            ImageView closeIcon = (ImageView) window.findViewById(R.id.dialog_close);
            TextView moneyTextView = (TextView) window.findViewById(R.id.dialog_tv_money);
            ViewUtil.setTypeface(moneyTextView);
            ViewUtil.setTypeface(moneyTextView);
            moneyTextView.setText(money);
            passwordView = (GridPasswordView) window.findViewById(R.id.dialog_pswView);
            // Starts empty on each new dialog.
            passwordView.clearPassword();
            passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

                @Override
                public void onTextChanged(String psw) {
                }

                @Override
                public void onInputFinish(String psw) {
                    // The dialog closes before the request, so each completed password triggers
                    // one submission from this dialog.
                    passwordDialog.dismiss();

                    submitWithdraw(psw);
                }
            });


            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.dialog_close) {
                        passwordDialog.dismiss();
                    }
                }
            });

            passwordDialog.show();

        }
    }


    // 提交提现申请，金额以分为单位
    private void submitWithdraw(String password) {
        // The yuan string becomes whole cents before sending. Rounding keeps "12.34" at 1234,
        // because 12.34 × 100 in double is slightly below 1234.
        Server.withdraw(alipayAccount, (int) Math.round(Double.parseDouble(money) * 100)+"", password)
                .bind(this).subscribe(new TaxiSubscriber(true) {
            @Override
            protected void onCCSuccess(Object result) {
                onWithdrawSuccess();

            }
        });

    }

    private void onWithdrawSuccess() {
        ToastUtil.showMessage(getString(R.string.application_for_withdrawal_submitted));
        // The caller that used startActivityForResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void verifyBeforeWithdraw() {
        // The password dialog opens only after the server's pre-validation succeeds.
        Server.preValidateWithdraw()
                .bind(this).subscribe(new TaxiDialogSubscriber(activity, true) {

                @Override
                protected void onCCSuccess(Object result) {
                    showPasswordDialog();
                }

                @Override
                protected void onFailed(int code, String error) {
                    // Only the default failure handling runs; no password dialog is shown.
                    super.onFailed(code, error);
                }
            });
    }
}
