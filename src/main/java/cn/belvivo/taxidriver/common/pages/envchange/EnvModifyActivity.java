/*
 * Lets a tester switch the app between six backend environments, each stored as a numeric code (1,
 * 33, 44, 55, 100, 1000). onCreate makes this activity the click listener for all six buttons and
 * paints the button for the current EnvConfig code red. onClick turns the tapped button into its
 * code, stores it, tells Server, shows a toast with the label from envName and closes the screen.
 * The same six codes appear in onCreate, onClick and envName, so adding an environment means
 * changing all three.
 */
package cn.belvivo.taxidriver.common.pages.envchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.http.Server;

public class EnvModifyActivity extends FragmentActivity implements View.OnClickListener {

    private View envDevButton;
    private View env33Button;
    private View env44Button;
    private View env55Button;
    private View envStableButton;
    private View envGreyButton;


    /**
     * Opens with a plain intent and no extras; the screen reads everything it needs from
     * EnvConfig.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EnvModifyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_modify);

        envDevButton = findViewById(R.id.env_dev);
        env33Button = findViewById(R.id.env_33);
        env44Button = findViewById(R.id.env_44);
        env55Button = findViewById(R.id.env_55);
        envStableButton = findViewById(R.id.env_stable);
        envGreyButton = findViewById(R.id.env_grey);

        envDevButton.setOnClickListener(this);
        env33Button.setOnClickListener(this);
        env44Button.setOnClickListener(this);
        env55Button.setOnClickListener(this);
        envStableButton.setOnClickListener(this);
        envGreyButton.setOnClickListener(this);

        int env = EnvConfig.getEnv();
        // A stored code that is none of the six leaves every button unhighlighted.
        switch (env){
            case 1:
                envDevButton.setBackgroundColor(Color.RED);
                break;
            case 33:
                env33Button.setBackgroundColor(Color.RED);
                break;
            case 44:
                env44Button.setBackgroundColor(Color.RED);
                break;
            case 55:
                env55Button.setBackgroundColor(Color.RED);
                break;
            case 100:
                envStableButton.setBackgroundColor(Color.RED);
                break;
            case 1000:
                envGreyButton.setBackgroundColor(Color.RED);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the view matches no field; 0 is then still saved and envName labels it 未知.
        int env = 0;
        if (v == envDevButton){
            env = 1;
        }else if (v == env33Button){
            env = 33;

        }else if (v == env44Button){
            env = 44;

        }else if (v ==  env55Button){
            env = 55;

        }else if (v == envStableButton){
            env = 100;
        }else if (v == envGreyButton){
            env = 1000;

        }
        EnvConfig.setEnv(env);
        // Server is told only after the new code has been stored.
        Server.changeEnv();
        // The uppercase %S also upper-cases Latin letters in the label, so code 100 shows as
        // "STABLE环境"; the Chinese labels are unchanged.
        ToastUtil.showMessage(String.format("环境已成功切换为%S，重启后失效",envName(env)));
        finish();
    }

    /**
     * Maps a code to its display label; any code outside the six, including 0, falls through to
     * the default 未知.
     */
    private String envName(int env){
        String name = "未知";
        switch (env) {
            case 1:
                name = "开发环境";
                break;
            case 33:
                name = "33环境";
                break;
            case 44:
                name = "44环境";
                break;
            case 55:
                name = "55环境";
                break;
            case 100:
                name = "stable环境";
                break;
            case 1000:
                name = "线上环境";
                break;
        }
        return name;
    }
}
