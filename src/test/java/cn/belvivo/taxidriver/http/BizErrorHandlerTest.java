/*
 * Checks that a session ended elsewhere logs the driver out for good. After the same phone logs in
 * again through raw HTTP, the app's next request is refused. The app then shows the login screen
 * with a toast and clears the login flag and token, and a fresh launch also lands on login.
 */
package cn.belvivo.taxidriver.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;
import cn.belvivo.taxidriver.pages.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BizErrorHandlerTest {
    private static final String PHONE = "13800000003";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        UserConfig.clearUser();
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        app.closeAll();
        backend.stop();
    }

    @Test
    public void aReplyWithCode201LogsTheDriverOutForGood() throws Exception {
        Login.asNewDriver(app, backend, PHONE);
        // the same driver logs in on another phone, which ends this session
        String passport = "http://127.0.0.1:" + backend.httpPort() + "/passport/";
        new URL(passport + "getSmsCode/1.0?accountValue=" + PHONE).openStream().close();
        new URL(passport + "login/1.0?accountValue=" + PHONE + "&authValue=" + backend.smsCode(PHONE)).openStream().close();

        // Tapping the message entry makes the app send a request with the old token, and that
        // request gets the refusal.
        app.tap("消息");
        app.waitFor(LoginActivity.class, 5000);
        assertEquals("登录已失效，请重新登录", app.toast());
        assertFalse(UserConfig.isLogined());
        assertNull(UserConfig.getUser().getToken());
        // Since the login state was cleared, not just the screen changed, a new start also stops
        // at login.
        app.start(LauncherActivity.class);
        app.waitFor(LoginActivity.class, 5000);
    }
}
