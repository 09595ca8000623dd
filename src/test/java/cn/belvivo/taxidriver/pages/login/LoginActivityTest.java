package cn.belvivo.taxidriver.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.h5.ActWebView;
import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;

import com.belvivo.rxretrofit.RxRetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800000001";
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

    /** On the login screen on top: asks for a code and returns the one the stand-in sent. */
    public static String askCode(AppDriver app, Backend backend, String phone) {
        app.type("login_et_phone", phone);
        TextView getCode = (TextView) app.find("login_tv_codecounter");
        app.tap("login_tv_codecounter");
        // The button text ending in "s" means the countdown started, which happens only after a
        // successful code request.
        app.until("the countdown", () -> getCode.getText().toString().endsWith("s"), 5000);
        return backend.smsCode(phone);
    }

    /** On the login screen on top: logs in with the code the stand-in sent. */
    public static void logIn(AppDriver app, Backend backend, String phone) {
        app.type("login_et_code", askCode(app, backend, phone));
        app.tap("login_tv_login");
        // Gives the login request time to finish; the screen it leads to is left for the caller to
        // check.
        app.run(1000);
    }

    @Test
    public void newDriverLogsInToMainAndTheNextStartSkipsLogin() {
        app.start(LauncherActivity.class);
        app.waitFor(LoginActivity.class, 5000);
        String code = askCode(app, backend, PHONE);
        assertEquals("验证码已发送", app.toast());
        // Types a code that is sure to differ from the real one.
        app.type("login_et_code", code.equals("0000") ? "1111" : "0000");
        app.tap("login_tv_login");
        app.run(1000);
        assertEquals("验证码错误", app.toast());
        assertTrue(app.current() instanceof LoginActivity);

        app.type("login_et_code", code);
        app.tap("login_tv_login");
        app.waitFor(MainActivity.class, 5000);
        assertTrue(UserConfig.isLogined());
        assertEquals(PHONE, UserConfig.getUser().getPhone());
        // After login, the token and the user id are also set in the HTTP client's common
        // parameters.
        assertEquals(RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().token, UserConfig.getUser().getToken());
        assertEquals(UserConfig.getUser().getId(), RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().uid);

        // A second launch goes straight to the main screen because the login persisted.
        app.start(LauncherActivity.class);
        app.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void getCodeChecksEmptyThenLengthThenLeadingOneAndCountsDownOnlyOnSuccess() {
        LoginActivity login = app.start(LoginActivity.class);
        View phone = app.find("login_et_phone");
        View getCode = app.find("login_tv_codecounter");
        // the button is disabled below 11 characters; its checks still guard a click that reaches it
        String[][] cases = {{"", login.getString(R.string.please_input_phone)},
                {"1380000000", login.getString(R.string.phone_number_on_fit)},
                {"23800000001", login.getString(R.string.pls_input_valid_phonenum)},
                {"1380000000#", "请输入正确的手机号"}};
        // Cases are an empty phone, ten digits, eleven digits not starting with 1, and eleven
        // characters with a non-digit, each paired with the toast it must give.
        for (String[] c : cases) {
            app.type("login_et_phone", c[0]);
            // Clearing the animation first means each case shows only its own shake.
            phone.clearAnimation();
            getCode.performClick();
            // The first three cases shake the phone field; the last one fails without an
            // animation.
            assertEquals(c[0], c != cases[3], phone.getAnimation() != null);
            app.run(1000);
            assertEquals(c[0], c[1], app.toast());
            // No code was sent for any of the rejected numbers.
            assertNull(backend.smsCode(c[0]));
            // The label is unchanged, so no countdown began.
            assertEquals("获取验证码", ((TextView) getCode).getText().toString());
        }
        // The last typed value has eleven characters, so the button stays enabled.
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void submitNeedsElevenDigitsFourDigitsAndTheAgreement() {
        app.start(LoginActivity.class);
        View getCode = app.find("login_tv_codecounter");
        View submit = app.find("login_tv_login");
        app.type("login_et_phone", "1380000000");
        app.type("login_et_code", "1234");
        assertFalse(getCode.isEnabled());
        assertFalse(submit.isEnabled());
        app.type("login_et_phone", PHONE);
        assertTrue(getCode.isEnabled());
        assertTrue(submit.isEnabled());
        app.type("login_et_code", "123");
        assertFalse(submit.isEnabled());
        app.type("login_et_code", "1234");
        // Phone and code are valid at this point, so the changes in the submit state come only
        // from the agreement taps.
        app.tap("login_iv_agree");
        assertFalse(submit.isEnabled());
        app.tap("login_tv_agree");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void statusOperateZeroOpensTheRegistrationPageOfItsStatus() {
        // Indexed by status, with slot 0 unused: status 1 and 7 open step1, 2 opens step2, 3 and 4
        // step3, 5 step4, and 6 opens no page.
        String[] pages = {null, "step1", "step2", "step3", "step3", "step4", null, "step1"};
        for (int status = 1; status < pages.length; status++) {
            backend.review(PHONE, status, 0);
            LoginActivity login = app.start(LoginActivity.class);
            logIn(app, backend, PHONE);
            if (pages[status] == null) {
                // A status with no page leaves the same login screen on top.
                assertTrue("status " + status, app.current() == login);
            } else {
                ActWebView web = app.waitFor(ActWebView.class, 5000);
                // The page address carries the id and token of the user who just logged in.
                assertTrue(web.url, web.url.endsWith("taxi-driver/register/" + pages[status]
                        + "?uid=" + UserConfig.getUser().getId() + "&token=" + UserConfig.getUser().getToken()));
            }
            assertEquals(status, UserConfig.getUser().getStatus());
            // In every status the login stays unfinished.
            assertFalse(UserConfig.isLogined());
        }
    }
}
