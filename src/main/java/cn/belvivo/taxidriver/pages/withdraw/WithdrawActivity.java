/*
 * Lets a driver withdraw their balance to a bound payout account. handleIntent fills mHasAlipay,
 * mMoney and account from the launch extras, and initView shows them, so the screen reflects the
 * intent only if handleIntent has run before initView. When no account is bound, tapping the
 * account field opens the binding screen for a result, and onActivityResult stores the returned
 * account. The withdraw button runs a server pre-check. Only if that succeeds does a password
 * dialog open, and completing the password submits the withdrawal. On success the activity returns
 * RESULT_OK to its caller and finishes.
 */
package cn.belvivo.taxidriver.pages.withdraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.pages.account.AccountActivity;
import cn.belvivo.taxidriver.pages.bindalipay.BindAlipayActivity;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.GridPasswordView.GridPasswordView;

public class WithdrawActivity extends BaseActivity {
    TextView mBtnTodo;
    TextView mTvMoney;
    TextView mTvAmount;
    TextView mTvRemark;

    private Dialog mCodeDialog;
    private GridPasswordView mGpwView;
    /**
     * Gates both click paths: when false, the account field opens binding and the withdraw button
     * only shows a toast; when true, the account field does nothing and the button starts the
     * withdrawal.
     */
    private boolean mHasAlipay = false;
    /**
     * Amount in yuan as a decimal string; it is shown as text and converted to cents only when the
     * withdrawal is submitted.
     */
    private String mMoney = "0.0";

    private String account = "";
    /**
     * Distinguishes the binding screen's result in onActivityResult.
     */
    private static int REQUEST_CODE_TO_BIND_ALIPAY = 111;

    @Override
    protected void initField() {
    }

    @Override
    protected void getServerData() {

    }

    @Override
    protected View[] clickableViews() {
        // These are the views whose ids onClick switches on.
        return new View[]{mBtnTodo, mTvAmount};
    }


    @Override
    protected void initView() {
        mTvAmount = f(R.id.withdraw_tv_amount);
        mTvMoney = f(R.id.withdraw_tv_money);
        mBtnTodo = f(R.id.withdraw_btn_todo);
        mTvRemark = f(R.id.withdraw_tv_remark);
        mTvMoney.setText(mMoney);
        ViewUtil.setTypeface(mTvMoney);
        // The limit text comes straight from the "max" extra that launch puts into the intent.
        mTvRemark.setText("目前提现只支持一周提现一次，限额"+getIntent().getStringExtra("max")+"元，提现操作成功后两小时内到账。");

        // A bound account is shown as text; otherwise only a hint prompts the driver to tap and
        // bind one.
        if (mHasAlipay) {
            mTvAmount.setText(account);
        } else
            mTvAmount.setHint("点此输入支付宝账户");

    }

    @Override
    protected int title() {
        return R.string.withdraw;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mHasAlipay = intent.getBooleanExtra("hasAlipay", false);
        mMoney = intent.getStringExtra("money");
        // The account travels under the "amount" key, both here and in the binding screen's
        // result.
        account = intent.getStringExtra("amount");
    }

    /**
     * 跳转到本界面的方法
     *
     * @param activity
     * @param hasAlipay
     */
    public static void launch(Activity activity, boolean hasAlipay, String money,String account,String channelType,String max) {
        // A null activity is ignored and nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, WithdrawActivity.class);
            intent.putExtra("hasAlipay", hasAlipay);
            intent.putExtra("money", money);
            intent.putExtra("amount", account);
            intent.putExtra("channelType", channelType);
            intent.putExtra("max", max);
            // Started for a result so that the caller receives the RESULT_OK set by
            // withdrawSuccess.
            activity.startActivityForResult(intent, AccountActivity.REQUEST_CODE_WITHDRAW);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.withdraw_tv_amount:
                if (!mHasAlipay) {
                    Intent intent = new Intent(this, BindAlipayActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_TO_BIND_ALIPAY);
                }
                break;
            case R.id.withdraw_btn_todo:
                if (mHasAlipay){
                    reqPreValidateWithdraw();
                }
                else
                    ToastUtil.showMessage("请先确认支付宝账户");
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled binding leaves mHasAlipay and the shown account unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TO_BIND_ALIPAY) {
                mHasAlipay = true;
                account = data.getStringExtra("amount");

                mTvAmount.setText(account);
            }
        }
    }

    /**
     * 弹出输入验证码对话框
     */
    private void showDialog() {
        // Keeps a second tap from stacking a new dialog over one that is already visible.
        if (mCodeDialog != null && mCodeDialog.isShowing()) {
            return;
        }
        mCodeDialog = new Dialog(this);
        Window window = mCodeDialog.getWindow();
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mCodeDialog.setContentView(R.layout.dialog_input_password);
        // Outside touches do not close the dialog, so input ends through the close icon or by
        // finishing the password.
        mCodeDialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = window.findViewById(R.id.dialog_close);

        TextView tvMoney = window.findViewById(R.id.dialog_tv_money);
        ViewUtil.setTypeface(tvMoney);
        tvMoney.setText(mMoney);

        mGpwView = window.findViewById(R.id.dialog_pswView);
        // Starts each dialog with an empty password grid.
        mGpwView.clearPassword();
        mGpwView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String s) {

            }

            @Override
            public void onInputFinish(String s) {

                // The dialog closes before the request runs. If the request fails, the driver must
                // tap the button again, which repeats the pre-check and opens a fresh dialog.
                mCodeDialog.dismiss();
                validateWithdrawPassword(s);
            }
        });


        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_close:
                        mCodeDialog.dismiss();
                        break;
                }
            }
        };
        ivClose.setOnClickListener(onclickListener);


        mCodeDialog.show();
    }

    private void validateWithdrawPassword(String password) {
        //PAY PASSWORD 验证密码
        Server.withdraw(account, (int) Math.round(Double.parseDouble(mMoney) * 100) + "", password).bind(this).subscribe(new TaxiSubscriber(true) {
            @Override
            protected void onCCSuccess(Object o) {
                withdrawSuccess();
            }
        });
    }

    private void withdrawSuccess() {
        ToastUtil.succ("提现申请已提交");
        // Returns RESULT_OK to the caller that opened this screen through launch.
        setResult(RESULT_OK);
        finish();
    }


    private void reqPreValidateWithdraw() {
        // The password dialog opens only after the pre-check succeeds; failures go to the
        // superclass onFailed handling and no dialog appears.
        Server.preValidateWithdraw().bind(this).subscribe(new TaxiDialogSubscriber(mActivity,true) {
            @Override
            protected void onCCSuccess(Object o) {
                showDialog();
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
            }
        });
    }
}
