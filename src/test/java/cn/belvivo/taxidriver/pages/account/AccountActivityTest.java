package cn.belvivo.taxidriver.pages.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Online;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.pages.setpwd.SetPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static final String PHONE = "13800000011";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Online.login(app, backend, PHONE);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void incomeAndRecordsPageInAndWithdrawAsksForAPassword() {
        app.tap("main_iv_menu");
        app.tap("menu_ll_account_center");
        app.waitFor(AccountActivity.class, 3000);
        app.run(1000);
        System.out.println("TEXTS " + app.texts());
        app.back();
        for (int i = 1; i <= 16; i++) {
            backend.paidRide(PHONE, 1000 + i);
        }
        app.tap("main_iv_menu");
        app.tap("menu_ll_account_center");
        app.waitFor(AccountActivity.class, 3000);
        app.run(1000);
        System.out.println("TEXTS " + app.texts());
        RecyclerView rv = (RecyclerView) app.find("account_rv_data");
        System.out.println("COUNT " + rv.getAdapter().getItemCount() + " h=" + rv.getHeight());
        rv.scrollBy(0, 10000);
        app.run(1000);
        System.out.println("COUNT " + rv.getAdapter().getItemCount());
        app.tap("account_btn_withdraw");
        app.run(1000);
        System.out.println("TEXTS " + app.texts());
        app.tap("去设置");
        app.waitFor(SetPwdActivity.class, 3000);
    }
}
