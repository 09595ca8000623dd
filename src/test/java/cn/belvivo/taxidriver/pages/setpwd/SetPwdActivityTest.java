/*
 * Checks the withdrawal-password screen, which is opened from the settings that setUp reaches
 * after logging in a new driver. openFromSettings() opens it, enterTwice() types a password and
 * its repeat, and smsCode() requests a code in the dialog and types the right one or a wrong one.
 * The first test sets a password with the code and then sees the screen's changed state. The
 * second test starts with a password already set, so verification comes first: a wrong code is
 * rejected, mismatched entries are refused, back returns to the first entry, and the saved
 * password then validates at the server.
 */
package cn.belvivo.taxidriver.pages.setpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.pages.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {
    private static final String PHONE = "13800000031";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Login.asNewDriver(app, backend, PHONE);
        app.tap("main_iv_menu");
        app.tap("menu_ll_setting");
        app.waitFor(SettingActivity.class, 3000);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void openFromSettings() {
        app.tap("setting_ll_2setpwd");
        app.waitFor(SetPwdActivity.class, 3000);
        // Lets the screen settle for 300 ms before the test reads its texts.
        app.run(300);
    }

    private void enterTwice(String password) {
        app.type("set_pwd_etCode", password);
        app.tap("set_pwd_btn_next");
        // The first entry must move the screen to asking for the password again.
        assertTrue(app.texts().contains("请再次输入提现密码"));
        app.type("set_pwd_etCode", password);
        app.tap("set_pwd_btn_next");
    }

    /** Gets a code in the SMS dialog and types it (or a wrong one). */
    private void smsCode(boolean right) {
        app.tap("dialog_btn_get_code");
        // The countdown shows that the code request went out, so the backend has a code for the
        // phone.
        app.until("the countdown", () -> app.texts().contains("59s"), 3000);
        String code = backend.smsCode(PHONE);
        // A wrong code is the right one plus one, wrapped to four digits, so it always differs:
        // "9999" becomes "0000" and "0417" becomes "0418".
        app.type("dialog_pswView", right ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
    }

    @Test
    public void aPasswordIsSetWithTheSmsCode() {
        openFromSettings();
        assertTrue(app.texts().contains("设置提现密码"));
        enterTwice("123456");
        // The phone number is shown masked in the SMS dialog.
        assertTrue(app.texts().contains("138****0031"));
        smsCode(true);
        app.waitFor(SettingActivity.class, 3000);
        assertEquals("设置成功", app.toast());
        // the stand-in has one now: the row offers to change it
        openFromSettings();
        assertTrue(app.texts().contains("已绑定手机号：138****0031"));
    }

    @Test
    public void theCodeIsVerifiedFirstAndBothEntriesMustMatch() {
        // The test requests a code and sets 123456 with it directly, so the driver already has a
        // password when the screen opens.
        app.reply(Server.getIndentifyingCode().origin());
        app.reply(Server.setWithdrawPassword(backend.smsCode(PHONE), "123456").origin());
        openFromSettings();
        app.tap("set_pwd_btn_sms_verify");
        smsCode(false);
        // nextToast waits up to 3000 ms for the rejection to arrive.
        assertEquals("验证码错误", app.nextToast(3000));
        // After a wrong code, the screen stays on SMS verification.
        assertTrue(app.texts().contains("短信验证"));
        app.tap("set_pwd_btn_sms_verify");
        smsCode(true);
        app.until("the password entry", () -> app.texts().contains("请设置6位数字提现密码"), 3000);
        app.type("set_pwd_etCode", "111111");
        app.tap("set_pwd_btn_next");
        app.type("set_pwd_etCode", "222222");
        app.tap("set_pwd_btn_next");
        assertEquals("两次输入密码不一致", app.toast());
        // After the mismatch, the screen stays on the second entry.
        assertTrue(app.texts().contains("请再次输入提现密码"));
        // back starts over at the first entry
        app.back();
        assertTrue(app.texts().contains("请设置6位数字提现密码"));
        enterTwice("333333");
        app.waitFor(SettingActivity.class, 3000);
        assertEquals("设置成功", app.toast());
        // A code of 0 shows that the server now accepts 333333, which has replaced the 123456 set
        // at the start.
        assertEquals(0, app.reply(Server.validateWithdrawPassword("333333").origin()).code);
        // the password goes in the requests' bodies, not in the URLs that logs record
        assertTrue(backend.accessLog.stream().noneMatch(l -> l.contains("Password=")));
    }
}
