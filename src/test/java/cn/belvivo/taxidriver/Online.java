package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;
import cn.belvivo.taxidriver.pages.login.LoginActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;

import standin.backend.Backend;

/** Test helper: a driver logs in from the launcher with the stand-in's SMS code and goes online at a place. */
public final class Online {
    private Online() {
    }

    public static MainActivity loginAndGoOnline(AppDriver app, Backend backend, String phone, double lat, double lng) {
        app.at(lat, lng);
        MainActivity main = login(app, backend, phone);
        app.tap("main_btn_online");
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            app.run(200);
            if (backend.command("drivers").matches("(?s).* " + phone + " online connected .*")) {
                return main;
            }
        }
        throw new AssertionError("not online: " + backend.command("drivers") + " " + app.texts());
    }

    /** A driver logs in from the launcher with the stand-in's SMS code; the home screen shows. */
    public static MainActivity login(AppDriver app, Backend backend, String phone) {
        app.start(LauncherActivity.class);
        app.waitFor(LoginActivity.class, 5000);
        app.type("login_et_phone", phone);
        app.tap("login_tv_codecounter");
        for (long end = System.currentTimeMillis() + 5000; app.dialog() != null && System.currentTimeMillis() < end; ) {
            app.run(100);
        }
        app.type("login_et_code", backend.smsCode(phone));
        app.tap("login_tv_login");
        MainActivity main = app.waitFor(MainActivity.class, 5000);
        app.run(1000);
        return main;
    }
}
