package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;
import cn.belvivo.taxidriver.pages.login.LoginActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;

import standin.backend.Backend;

/** Test helper: a new driver logs in from the launcher through the login screen with the stand-in's SMS code. */
public final class Login {
    private Login() {
    }

    public static MainActivity asNewDriver(AppDriver app, Backend backend, String phone) {
        app.start(LauncherActivity.class);
        app.waitFor(LoginActivity.class, 5000);
        app.type("login_et_phone", phone);
        app.tap("login_tv_codecounter");
        for (long end = System.currentTimeMillis() + 5000; app.dialog() != null && System.currentTimeMillis() < end; ) {
            app.run(100);
        }
        app.type("login_et_code", backend.smsCode(phone));
        app.tap("login_tv_login");
        return app.waitFor(MainActivity.class, 5000);
    }
}
