/*
 * Lets the user switch the server environment the app uses. onCreate wires six option views to
 * this activity's onClick and paints the one matching EnvConfig.getEnv() red, so the current
 * choice stands out. A tap maps the view to its EnvConfig constant, stores it, calls
 * Server.changeEnv, shows a toast naming the new environment and closes the screen. getEnvName
 * supplies the display names and falls back to "未知" for any value outside the six constants.
 */
package cn.belvivo.taxidriver.pages.envchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.utils.ToastUtil;

public class EnvModifyActivity extends FragmentActivity implements View.OnClickListener {

    private View tvDev;
    private View tv33;
    private View tv44;
    private View tv55;
    private View tvStable;
    private View tvOnLine;

    /**
     * Static entry point: callers pass the activity to start from, and no extras are needed.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, EnvModifyActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_modify);

        tvDev = findViewById(R.id.env_dev);
        tv33 = findViewById(R.id.env_33);
        tv44 = findViewById(R.id.env_44);
        tv55 = findViewById(R.id.env_55);
        tvStable = findViewById(R.id.env_stable);
        tvOnLine = findViewById(R.id.env_grey);

        tvDev.setOnClickListener(this);
        tv33.setOnClickListener(this);
        tv44.setOnClickListener(this);
        tv55.setOnClickListener(this);
        tvStable.setOnClickListener(this);
        tvOnLine.setOnClickListener(this);

        // A value matching none of the six cases leaves every option on its layout background.
        switch (EnvConfig.getEnv()) {
            case EnvConfig.ENV_DEV:
                tvDev.setBackgroundColor(Color.RED);
                break;
            case EnvConfig.ENV_33:
                tv33.setBackgroundColor(Color.RED);
                break;
            case EnvConfig.ENV_44:
                tv44.setBackgroundColor(Color.RED);
                break;
            case EnvConfig.ENV_55:
                tv55.setBackgroundColor(Color.RED);
                break;
            case EnvConfig.ENV_STABLE:
                tvStable.setBackgroundColor(Color.RED);
                break;
            case EnvConfig.ENV_ONLINE:
                tvOnLine.setBackgroundColor(Color.RED);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Starts at 0 and is then set by identity comparison against the six option views, which
        // are the only views given this listener in onCreate.
        int env = 0;
        if (v == tvDev) {
            env = EnvConfig.ENV_DEV;
        } else if (v == tv33) {
            env = EnvConfig.ENV_33;
        } else if (v == tv44) {
            env = EnvConfig.ENV_44;
        } else if (v == tv55) {
            env = EnvConfig.ENV_55;
        } else if (v == tvStable) {
            env = EnvConfig.ENV_STABLE;
        } else if (v == tvOnLine) {
            env = EnvConfig.ENV_ONLINE;
        }

        EnvConfig.setEnv(env);
        Server.changeEnv();
        // %S upper-cases its argument, so choosing stable shows "STABLE环境". Names made only of
        // digits and Chinese characters are unchanged.
        ToastUtil.showMessage(String.format("环境已成功切换为%S，重启后失效", getEnvName(env)));
        finish();
    }

    private String getEnvName(int env) {
        switch (env) {
            case EnvConfig.ENV_DEV:
                return "开发环境";
            case EnvConfig.ENV_33:
                return "33环境";
            case EnvConfig.ENV_44:
                return "44环境";
            case EnvConfig.ENV_55:
                return "55环境";
            case EnvConfig.ENV_STABLE:
                return "stable环境";
            case EnvConfig.ENV_ONLINE:
                return "线上环境";
        }
        return "未知";
    }
}
