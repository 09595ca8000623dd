package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.pages.main.MainActivity;

import standin.backend.Backend;

/** Test helper: a driver logs in from the launcher with the stand-in's SMS code and goes online at a place. */
public final class Online {
    private Online() {
    }

    public static MainActivity loginAndGoOnline(AppDriver app, Backend backend, String phone, double lat, double lng) {
        app.at(lat, lng);
        MainActivity main = Login.asNewDriver(app, backend, phone);
        app.run(1000);
        app.tap("main_btn_online");
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            app.run(200);
            if (backend.command("drivers").matches("(?s).* " + phone + " online connected .*")) {
                return main;
            }
        }
        throw new AssertionError("not online: " + backend.command("drivers") + " " + app.texts());
    }
}
