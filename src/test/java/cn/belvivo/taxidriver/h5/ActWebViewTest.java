package cn.belvivo.taxidriver.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.pages.login.LoginActivity;
import cn.belvivo.taxidriver.pages.login.LoginActivityTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActWebViewTest {
    private static final String PHONE = "13800000002";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        UserConfig.clearUser();
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** A driver whose base info is due logs in and gets the registration page. */
    private void openRegistrationPage() {
        // Status 1 with operate 0 sends the login, as the status table in LoginActivityTest shows,
        // to the step1 registration page.
        backend.review(PHONE, 1, 0);
        app.start(LoginActivity.class);
        LoginActivityTest.logIn(app, backend, PHONE);
        app.waitFor(ActWebView.class, 5000);
    }

    @Test
    public void theRegistrationPageGetsTheDriverThroughTheBridgeAndClosesItself() {
        openRegistrationPage();
        assertTrue(app.texts().toString(), app.texts().contains("基本信息"));
        String answer = app.pageCalls("nativeGetUserInfo", "{}");
        // The bridge answers with a script call to JSBridge.onCallBack, passing callback id "1"
        // and then a JSON string literal.
        assertTrue(answer, answer.startsWith("JSBridge.onCallBack(\"1\","));
        // The text between the first comma and the closing parenthesis is parsed once to unwrap
        // the string literal, then again to get the object whose data holds the driver.
        JSONObject data = JSON.parseObject((String) JSON.parse(answer.substring(answer.indexOf(',') + 1, answer.length() - 1))).getJSONObject("data");
        assertEquals(PHONE, data.getString("phone"));
        assertEquals(UserConfig.getUser().getToken(), data.getString("token"));
        // Closing removes the web screen, which leaves the login screen underneath on top.
        app.pageCalls("nativeClosePage", "{}");
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void aPageOfAnotherHostGetsNoUserAndBackGoesToThePageBefore() {
        openRegistrationPage();
        WebView web = (WebView) app.find("wv_webview_content");
        // Loads a page of another host inside the same web view, so bridge calls now come from
        // that page.
        web.loadUrl("http://localhost:" + backend.httpPort() + "/taxi/serviceDriver.html");
        app.until("the other page", () -> app.texts().toString().contains("司机服务协议"), 5000);
        String answer = app.pageCalls("nativeGetUserInfo", "{}");
        // The bridge still answers there, but the driver's phone is not in the answer.
        assertFalse(answer, answer.contains(PHONE));
        // Robolectric's web view keeps no history of its own
        shadowOf(web).setCanGoBack(true);
        // With history, back goes back inside the web view instead of closing the screen; exactly
        // one goBack call proves it.
        app.back();
        assertTrue(app.current() instanceof ActWebView);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorAndRetryLoadsIt() throws Exception {
        app.start(LoginActivity.class);
        int port = backend.httpPort();
        backend.stop();
        app.tap("login_tv_protocol");
        app.waitFor(ActWebView.class, 5000);
        // Gives the failed load time to show its error.
        app.run(300);
        assertTrue(app.texts().toString(), app.texts().contains("页面加载失败"));
        backend = new Backend().start(port, 0);
        app.tap("重新加载");
        assertFalse(app.texts().toString(), app.texts().contains("页面加载失败"));
        assertTrue(app.texts().toString(), app.texts().contains("服务协议"));
    }
}
