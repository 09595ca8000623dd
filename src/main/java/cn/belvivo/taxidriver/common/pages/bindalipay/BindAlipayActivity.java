/*
 * Lets the user enter an Alipay account next to the logged-in user's name from UserConfig and
 * returns it to the calling screen. The bind button is enabled only while the trimmed input is
 * non-empty, and pressing it hands the text back as the activity result and closes the screen.
 */
package cn.belvivo.taxidriver.common.pages.bindalipay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.widget.RightCursorEditText;

/**
 * 绑定支付宝
 */

public class BindAlipayActivity extends BaseActivity {

    TextView tvName;
    RightCursorEditText etAccount;

    TextView btnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{btnBind};
    }

    @Override
    protected void initWidgets() {
        tvName = findView(R.id.bind_alipay_tv_name);
        etAccount = findView(R.id.bind_alipay_et_account);
        btnBind = findView(R.id.bind_alipay_btn_bind);

        tvName.setText(UserConfig.getUser().getName());

        // Starts disabled because the field starts empty; afterTextChanged is the only other place
        // that sets the button's enabled state.
        btnBind.setEnabled(false);

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both checks use trimmed text, so input of only spaces keeps the button disabled
                // and the text in normal weight; any other input enables the button and draws the
                // text fake-bold.
                if (!"".equals(etAccount.getText().toString().trim())) {
                    btnBind.setEnabled(true);
                } else {
                    btnBind.setEnabled(false);
                }
                if (!"".equals(etAccount.getText().toString().trim())) {
                    etAccount.getPaint().setFakeBoldText(true);
                } else {
                    etAccount.getPaint().setFakeBoldText(false);
                }

            }
        });
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.bind_alipay;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_alipay;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        if (v == btnBind) {
            finishWithAccount();
        }
    }

    // 将输入的账号作为结果返回
    private void finishWithAccount(){
        // The untrimmed text goes back under the extra key "amount" with RESULT_OK, so the caller
        // must read that key.
        setResult(RESULT_OK, new Intent().putExtra("amount", etAccount.getText().toString()));
        finish();
    }

}
