/*
 * Robolectric tests of the withdrawal flow, run against a test backend. setUp logs in a new driver
 * and sets the withdrawal password "135790", which every later password entry is compared with.
 * The tests then tap views by id from the account screen to the withdraw screen, bind an Alipay
 * account, and confirm. They check the toasts, the balance, the paged records list and the
 * backend's access log.
 */
package cn.belvivo.taxidriver.pages.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.pages.account.AccountActivity;
import cn.belvivo.taxidriver.pages.bindalipay.BindAlipayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private static final String PHONE = "13800000021";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Login.asNewDriver(app, backend, PHONE);
        // the password screen's own requests
        app.reply(Server.getIndentifyingCode().origin());
        // The code request is answered first, so that backend.smsCode has a code for PHONE to
        // return; a reply code of 0 is what this test counts as the password being set.
        assertEquals(0, app.reply(Server.setWithdrawPassword(backend.smsCode(PHONE), "135790").origin()).code);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Starts from the main screen, because its menu holds the account-center entry.
     */
    private void openAccount() {
        app.tap("main_iv_menu");
        app.tap("menu_ll_account_center");
        app.waitFor(AccountActivity.class, 3000);
    }

    /** From the account: the withdraw screen, an account bound on it, and the password (null: no dialog expected). */
    private void withdrawWith(String password) {
        app.tap("account_btn_withdraw");
        app.waitFor(WithdrawActivity.class, 3000);
        app.tap("withdraw_tv_amount");
        app.waitFor(BindAlipayActivity.class, 3000);
        app.type("bind_alipay_et_account", "driver@example.com");
        app.tap("bind_alipay_btn_bind");
        app.waitFor(WithdrawActivity.class, 3000);
        assertTrue(app.texts().contains("driver@example.com"));
        app.tap("withdraw_btn_todo");
        // Null is for the case where the app refuses the amount before it asks for a password, so
        // there is no dialog to wait for.
        if (password != null) {
            app.until("the password dialog", () -> app.dialog() != null, 3000);
            app.type("dialog_pswView", password);
        }
    }

    @Test
    public void theDaysAvailableAmountGoesToTheBoundAccount() {
        // The assertions below read this ride as 6000.00 yuan: the screen offers 5000.0, the day's
        // limit, and 1000.00 is left after the withdrawal.
        backend.paidRide(PHONE, 600000);
        openAccount();
        app.tap("account_btn_withdraw");
        app.waitFor(WithdrawActivity.class, 3000);
        // all of it by default, within the day's limit
        assertTrue(app.texts().contains("5000.0"));
        app.tap("withdraw_btn_todo");
        // With no account bound yet, the app refuses with a toast; back then returns to the
        // account screen, which is where withdrawWith starts.
        assertEquals("请先确认支付宝账户", app.toast());
        app.back();

        withdrawWith("135790");
        app.waitFor(AccountActivity.class, 3000);
        assertEquals("提现申请已提交", app.toast());
        app.until("the refreshed account", () -> app.texts().contains("-5000.00"), 3000);
        List<String> texts = app.texts();
        // texts() keeps screen order, so the balance is the text just after its label.
        assertEquals("1000.00", texts.get(texts.indexOf("账户余额（元）") + 1));
        // the password and the account go in the requests' bodies, not in the URLs that logs record
        assertTrue(backend.accessLog.stream().noneMatch(l -> l.contains("Password=") || l.contains("AccountNo=")));
    }

    @Test
    public void afterAWithdrawalTheRecordsPageInAgain() {
        for (int i = 1; i <= 16; i++) {
            backend.paidRide(PHONE, 10000 + i);
        }
        openAccount();
        RecyclerView records = (RecyclerView) app.find("account_rv_data");
        // Sixteen records load as a page of 15; scrolling far down loads the 16th.
        app.until("the first page", () -> records.getAdapter().getItemCount() == 15, 3000);
        records.scrollBy(0, 10000);
        app.until("all of them", () -> records.getAdapter().getItemCount() == 16, 3000);
        withdrawWith("135790");
        app.waitFor(AccountActivity.class, 3000);
        // Any count other than 16 shows that the loaded list was replaced after the withdrawal.
        app.until("the first page again", () -> records.getAdapter().getItemCount() != 16, 3000);
        // still at the bottom: up a little and down again
        records.scrollBy(0, -50);
        records.scrollBy(0, 50);
        // 17 is the 16 rides plus the withdrawal's own record.
        app.until("the next page", () -> records.getAdapter().getItemCount() == 17, 3000);
    }

    @Test
    public void aWrongPasswordAndAnAmountOverTheBalanceAreRefused() {
        openAccount();
        withdrawWith(null);
        assertEquals("暂无可提现金额", app.nextToast(3000));
        // Two backs go from the withdraw screen to the account screen and then to the main screen,
        // so openAccount can use the menu again.
        app.back();
        app.back();
        backend.paidRide(PHONE, 3000);
        openAccount();
        // "246801" is not the password set in setUp, so the app refuses it and stays on the
        // withdraw screen.
        withdrawWith("246801");
        assertEquals("提现密码错误", app.nextToast(3000));
        assertTrue(app.current() instanceof WithdrawActivity);
    }
}
