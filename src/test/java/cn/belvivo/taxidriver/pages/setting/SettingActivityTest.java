/*
 * Steps through the settings screen for a newly logged-in driver, with a backend started before
 * the test and stopped after it. The test covers the personal page with its loaded photo and
 * masked details, the two help pages in the web view, and the version on the about page. It also
 * checks that calling support dials the number shown in its dialog, and that logging out returns
 * to login with the logged-in flag cleared.
 */
package cn.belvivo.taxidriver.pages.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.h5.ActWebView;
import cn.belvivo.taxidriver.pages.about.AboutActivity;
import cn.belvivo.taxidriver.pages.help.HelpActivity;
import cn.belvivo.taxidriver.pages.login.LoginActivity;
import cn.belvivo.taxidriver.pages.personal.PersonalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String PHONE = "13800000061";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Login.asNewDriver(app, backend, PHONE);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void personalHelpAboutCallAndLogout() {
        app.tap("main_iv_menu");
        app.tap("menu_ll_setting");
        app.waitFor(SettingActivity.class, 3000);
        app.tap("setting_ll_2personnal");
        app.waitFor(PersonalActivity.class, 3000);
        ImageView head = (ImageView) app.find("personal_iv_head");
        // the photo fades in over the placeholder once the image loader has it
        app.until("the photo", () -> head.getDrawable() instanceof TransitionDrawable, 5000);
        // The phone and ID number are expected masked, with only their ends shown.
        assertTrue(app.texts().containsAll(Arrays.asList("司机0061", "138****0061", "1****************1", "京B00001")));
        app.back();

        app.tap("setting_ll_2help");
        app.waitFor(HelpActivity.class, 3000);
        app.tap("help_rl_legal_statement");
        app.waitFor(ActWebView.class, 3000);
        app.until("the law page", () -> app.texts().contains("用户须知"), 3000);
        app.back();
        app.tap("help_rl_service_agreement");
        app.waitFor(ActWebView.class, 3000);
        app.until("the agreement page", () -> app.texts().contains("服务协议"), 3000);
        app.back();
        // The first back closes the web view, and this one closes help.
        app.back();

        app.tap("setting_ll_2about");
        app.waitFor(AboutActivity.class, 3000);
        // The version must be the last text on the about screen.
        assertTrue(app.texts().get(app.texts().size() - 1).startsWith("版本号：2.0.0"));
        app.back();

        app.tap("setting_ll_callservice");
        // The dialog's texts are read before the tap closes it, and the number is taken as its
        // second-to-last text.
        List<String> dialog = app.texts();
        app.tap("拨打");
        Intent dial = app.outside();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + dialog.get(dialog.size() - 2), dial.getDataString());

        app.tap("setting_btn_out");
        app.tap("是");
        app.waitFor(LoginActivity.class, 3000);
        // Logging out must clear the logged-in flag as well as change the screen.
        assertFalse(UserConfig.isLogined());
    }
}
