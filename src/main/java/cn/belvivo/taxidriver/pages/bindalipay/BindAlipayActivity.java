/*
 * Collects an account entry for binding, shows the current user's name and hands the typed account
 * back to the caller. initView looks up the views, fills in the name, and starts the bind button
 * disabled and dimmed. A TextWatcher then enables or disables the button, and sets or clears the
 * field's fake-bold style, as the trimmed text becomes non-empty or empty. Tapping the button goes
 * through onClick to bind, which sets RESULT_OK with the text and finishes.
 */
package cn.belvivo.taxidriver.pages.bindalipay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.widget.RightCursorEditText;

public class BindAlipayActivity extends BaseActivity {

    TextView mTvName;
    RightCursorEditText mEtAccount;
    TextView mBtnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void getServerData() {

    }

    @Override
    protected View[] clickableViews() {
        return new View[]{mBtnBind};
    }

    @Override
    protected void initView() {
        mTvName = f(R.id.bind_alipay_tv_name);
        mEtAccount = f(R.id.bind_alipay_et_account);
        mBtnBind = f(R.id.bind_alipay_btn_bind);

        mTvName.setText(UserConfig.getUser().getName());
        // "#99ffffff" is white with alpha 0x99 (153 of 255, about 60% opaque), which gives the
        // dimmed look for the disabled state. The watcher switches to full "#ffffff" once there is
        // text.
        mBtnBind.setTextColor(Color.parseColor("#99ffffff"));
        mBtnBind.setEnabled(false);
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the trimmed text, so an entry of only spaces counts as empty and
                // keeps the button disabled and the text not bold.
                if ("".equals(mEtAccount.getText().toString().trim())) {
                    mBtnBind.setTextColor(Color.parseColor("#99ffffff"));
                    mBtnBind.setEnabled(false);
                } else {
                    mBtnBind.setTextColor(Color.parseColor("#ffffff"));
                    mBtnBind.setEnabled(true);
                }
                if (!"".equals(mEtAccount.getText().toString().trim())) {
                    mEtAccount.getPaint().setFakeBoldText(true);
                } else {
                    mEtAccount.getPaint().setFakeBoldText(false);
                }
            }
        });
    }

    @Override
    protected int title() {
        return R.string.bind_alipay;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_bind_alipay;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_alipay_btn_bind:
                bind();
                break;
        }
    }

    private void bind() {
        // The untrimmed text goes back under the "amount" extra, so a caller reading this result
        // has to use that key.
        setResult(RESULT_OK, new Intent().putExtra("amount", mEtAccount.getText().toString()));
        finish();
    }
}
