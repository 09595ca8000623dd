/*
 * Shows a help screen with two rows that open web pages. initView looks up the legal-statement and
 * service-agreement rows, and clickableViews returns both. onClick picks the URL from the tapped
 * view's id and opens it in ActWebView, with both boolean flags false.
 */
package cn.belvivo.taxidriver.pages.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.h5.ActWebView;
import cn.belvivo.taxidriver.http.Server;

public class HelpActivity extends BaseActivity {

    RelativeLayout mRlLegalStatement;
    RelativeLayout mRlServiceAgreement;

    /**
     * Does nothing when given null, so callers holding a possibly missing activity need no check
     * of their own.
     */
    public static void launch(Activity activity) {
        if(activity != null) {
            Intent intent = new Intent(activity, HelpActivity.class);
            activity.startActivity(intent);
        }
    }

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
        return new View[]{mRlLegalStatement, mRlServiceAgreement};
    }

    @Override
    protected void initView() {
        mRlLegalStatement = f(R.id.help_rl_legal_statement);
        mRlServiceAgreement = f(R.id.help_rl_service_agreement);
    }

    @Override
    protected int title() {
        return R.string.help;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_help;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_rl_service_agreement:
                // This is the same agreement URL, with the same flags, that LoginActivity opens
                // from its protocol link.
                ActWebView.launch(mActivity, Server.getAgreementH5(),false, false);
                break;
            case R.id.help_rl_legal_statement:
                ActWebView.launch(mActivity, Server.getLawH5(), false, false);
                break;
        }
    }
}
