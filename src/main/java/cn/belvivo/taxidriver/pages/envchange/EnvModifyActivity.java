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

/**
 * Screen for switching the server environment code. Each view maps to one code: 1, 33, 44, 55, 100
 * or 1000.
 */
public class EnvModifyActivity extends FragmentActivity implements View.OnClickListener {

    private View tvDev;
    private View tv33;
    private View tv44;
    private View tv55;
    private View tvStable;
    private View tvOnLine;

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
        // tvOnLine is bound to env_grey, and its code is 1000.
        tvOnLine = findViewById(R.id.env_grey);

        tvDev.setOnClickListener(this);
        tv33.setOnClickListener(this);
        tv44.setOnClickListener(this);
        tv55.setOnClickListener(this);
        tvStable.setOnClickListener(this);
        tvOnLine.setOnClickListener(this);

        // Marks the current environment in red. Any code outside the six listed leaves every view
        // unmarked.
        switch (EnvConfig.getEnv()) {
            case 1:
                tvDev.setBackgroundColor(Color.RED);
                break;
            case 33:
                tv33.setBackgroundColor(Color.RED);
                break;
            case 44:
                tv44.setBackgroundColor(Color.RED);
                break;
            case 55:
                tv55.setBackgroundColor(Color.RED);
                break;
            case 100:
                tvStable.setBackgroundColor(Color.RED);
                break;
            case 1000:
                tvOnLine.setBackgroundColor(Color.RED);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the clicked view matches none of the six. 0 is then stored and named "未知".
        int env = 0;
        if (v == tvDev) {
            env = 1;
        } else if (v == tv33) {
            env = 33;
        } else if (v == tv44) {
            env = 44;
        } else if (v == tv55) {
            env = 55;
        } else if (v == tvStable) {
            env = 100;
        } else if (v == tvOnLine) {
            env = 1000;
        }

        // The new code is stored before Server.changeEnv is called.
        EnvConfig.setEnv(env);
        Server.changeEnv();
        // %S upper-cases its argument, so code 100 shows as "STABLE环境". The other labels are
        // unchanged. The message says the switch lapses on restart.
        ToastUtil.showMessage(String.format("环境已成功切换为%S，重启后失效", getEnvName(env)));
        finish();
    }

    /**
     * Labels must cover the same codes as onCreate and onClick. Anything else yields "未知".
     */
    private String getEnvName(int env) {
        switch (env) {
            case 1:
                return "开发环境";
            case 33:
                return "33环境";
            case 44:
                return "44环境";
            case 55:
                return "55环境";
            case 100:
                return "stable环境";
            case 1000:
                return "线上环境";
        }
        return "未知";
    }
}
