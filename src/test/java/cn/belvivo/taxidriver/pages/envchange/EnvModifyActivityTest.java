package cn.belvivo.taxidriver.pages.envchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.http.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** The screen is reached by its own intent only: the settings row that opens it is hidden by the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class EnvModifyActivityTest {
    private final AppDriver app = new AppDriver();
    /**
     * Both are stopped in teardown, so the test must assign both.
     */
    private Backend first, second;

    @After
    public void tearDown() throws Exception {
        first.stop();
        second.stop();
    }

    @Test
    public void eachRowSwitchesTheAddressesAndTheServerFollows() throws Exception {
        first = TestBackend.start();
        sms("13800000071");
        second = new Backend().start(0, 0);
        Backend.pointApp(second.httpPort(), second.socketPort());
        app.start(EnvModifyActivity.class);
        app.tap("env_dev");
        sms("13800000072");
        assertNull(first.smsCode("13800000072"));
        assertNotNull(second.smsCode("13800000072"));

        // Without the setting, rows fall back to their built-in addresses; the finally block puts
        // the old value back.
        String setting = System.clearProperty(Backend.SETTING);
        try {
            // Columns: row id, environment number, API base, H5 base, socket host, socket port and
            // the name in the toast.
            String[][] table = {
                    {"env_33", "33", "https://test33-api.rideco.example/", "https://test33-web.rideco.example/", "test33-tcp.rideco.example", "8077", "33环境"},
                    {"env_44", "44", "https://test44-api.rideco.example/", "https://test44-web.rideco.example/", "test44-tcp.rideco.example", "8077", "44环境"},
                    {"env_55", "55", "https://test55-api.rideco.example/", "https://test55-web.rideco.example/", "test55-tcp.rideco.example", "8077", "55环境"},
                    {"env_stable", "100", "https://stable-api.rideco.example/cap/", "https://stable-web.rideco.example/", "stable-tcp.rideco.example", "8087", "STABLE环境"},
                    {"env_grey", "1000", "https://api.rideco.example/cap/", "https://web.rideco.example/", "gray-tcp.rideco.example", "8087", "线上环境"},
                    {"env_dev", "1", "http://dev-api.rideco.example/", "http://dev-web.rideco.example/", "dev-tcp.rideco.example", "8087", "开发环境"},
            };
            // env_dev is marked at first because the env_dev tap above picked it.
            String marked = "env_dev";
            for (String[] row : table) {
                app.start(EnvModifyActivity.class);
                // The row picked on the previous pass is drawn red.
                assertEquals(Color.RED, ((ColorDrawable) app.find(marked).getBackground()).getColor());
                app.tap(row[0]);
                assertEquals("环境已成功切换为" + row[6] + "，重启后失效", app.toast());
                // The row id is the message, so a failure names its row.
                assertEquals(row[0], Integer.parseInt(row[1]), EnvConfig.getEnv());
                assertEquals(String.join(" ", row[2], row[3], row[4], row[5]),
                        String.join(" ", EnvConfig.BASE_URL, EnvConfig.BASE_URL_H5, EnvConfig.BASE_URL_SOCKET, String.valueOf(EnvConfig.SOCKET_PORT)));
                marked = row[0];
            }
        } finally {
            System.setProperty(Backend.SETTING, setting);
        }
    }

    /** The app asks for a login code with its own request, as its login screen does. */
    private void sms(String phone) {
        // A one-element array is a flag that both callbacks can set.
        boolean[] done = new boolean[1];
        Server.getSmsCode(phone).origin().subscribe(e -> done[0] = true, e -> done[0] = true);
        // Runs the app in 50 ms steps for at most three seconds so the reply can be delivered.
        for (long end = System.currentTimeMillis() + 3000; !done[0] && System.currentTimeMillis() < end; ) {
            app.run(50);
        }
    }
}
