/*
 * Help screen with three rows that each open a web page: service agreement, legal statement and
 * privacy protocol. The screen is driven by BaseActivity hooks. initWidgets binds the three rows,
 * and getClickableViews hands those same fields back. onClick matches the view id to a URL from
 * Server and opens it in ActWebView. Most of the other hooks are empty.
 */
package cn.belvivo.taxidriver.common.pages.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.common.h5.ActWebView;
import cn.belvivo.taxidriver.http.Server;

public class HelpActivity extends BaseActivity {
    RelativeLayout legalStatementLayout;
    RelativeLayout serviceAgreementLayout;

    private RelativeLayout privacyProtocolLayout;

    /**
     * A null activity starts nothing instead of throwing.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, HelpActivity.class);
            activity.startActivity(intent);
        }
    }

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
        // Returns the fields set in initWidgets, so they hold views only after initWidgets has
        // run; before that the array holds nulls.
        return new View[]{legalStatementLayout, serviceAgreementLayout,privacyProtocolLayout};
    }

    @Override
    protected void initWidgets() {
        legalStatementLayout = findView(R.id.help_rl_legal_statement);
        serviceAgreementLayout = findView(R.id.help_rl_service_agreement);
        privacyProtocolLayout = findView(R.id.help_rl_privacy_protocol);
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.help;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        // Ids other than the three rows are ignored. The two false flags match the ones
        // LoginActivity passes for the same pages.
        int id = v.getId();
        if (id == R.id.help_rl_service_agreement) {
            ActWebView.startWebView(activity, Server.getAgreementH5(), false, false);
        } else if (id == R.id.help_rl_legal_statement) {
            ActWebView.startWebView(activity, Server.getLawH5(), false, false);
        }else if (id == R.id.help_rl_privacy_protocol) {
            ActWebView.startWebView(activity, Server.getPrivacyProtocolH5(), false, false);
        }

    }
}
