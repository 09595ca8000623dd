package cn.belvivo.taxidriver.pages.account;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.pages.setpwd.SetPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static final String PHONE = "13800000011";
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

    /**
     * Opens the account from the side menu, waits until every given text shows, and returns the
     * texts seen then.
     */
    private List<String> openAccount(String... shown) {
        app.tap("main_iv_menu");
        app.tap("menu_ll_account_center");
        app.waitFor(AccountActivity.class, 3000);
        app.until("the account's data", () -> app.texts().containsAll(Arrays.asList(shown)), 3000);
        return app.texts();
    }

    @Test
    public void incomeAndRecordsPageInAndWithdrawingAsksForAPasswordFirst() {
        // A new driver has no records yet.
        openAccount("暂无数据");
        app.back();
        // Sixteen rides paying 1001 to 1016 cents add up to 16000 + 136 = 16136 cents, which is
        // the 161.36 expected below; the largest, 10.16, is awaited as a record.
        for (int i = 1; i <= 16; i++) {
            backend.paidRide(PHONE, 1000 + i);
        }
        List<String> texts = openAccount("+10.16", "161.36");
        // Each figure is the text that directly follows its label.
        assertEquals("161.36", texts.get(texts.indexOf("账户余额（元）") + 1));
        assertEquals("161.36", texts.get(texts.indexOf("总收入（元）") + 1));
        assertEquals("订单收入", texts.get(texts.indexOf("收支明细") + 1));
        RecyclerView records = (RecyclerView) app.find("account_rv_data");
        // The first page holds 15 of the 16 records; scrolling to the bottom fetches a page with
        // the sixteenth.
        assertEquals(15, records.getAdapter().getItemCount());
        records.scrollBy(0, 10000);
        app.until("the next page", () -> records.getAdapter().getItemCount() == 16, 3000);

        // No withdrawal password has been set, so the dialog sends the driver to set one.
        app.tap("account_btn_withdraw");
        app.until("the password dialog", () -> app.texts().contains("您还没有设置提现密码，请先设置后再提现"), 3000);
        app.tap("去设置");
        app.waitFor(SetPwdActivity.class, 3000);
    }

    @Test
    public void reachingTheBottomAgainWhileAPageLoadsAsksForItOnce() {
        // Thirty-one rides fill two pages of 15 and leave one for a third page.
        for (int i = 1; i <= 31; i++) {
            backend.paidRide(PHONE, 1000 + i);
        }
        openAccount("+10.31");
        RecyclerView records = (RecyclerView) app.find("account_rv_data");
        // Reaching the bottom asks for page two. Leaving the bottom and reaching it again while
        // that page loads must not ask again, or the count would reach 31 instead of 30.
        records.scrollBy(0, 10000);
        records.scrollBy(0, -50);
        records.scrollBy(0, 50);
        app.run(1500);
        assertEquals(30, records.getAdapter().getItemCount());
    }
}
