/*
 * Checks the message center screen against a backend that is started and logged into as a new
 * driver before each test, and stopped after it. One test seeds paid rides and then checks the
 * paging: a first page of 15, a load-more, no more data, and a refresh back to page one. It also
 * checks that tapping a payment message opens the account screen. The other test stops the backend
 * to make a refresh fail, which must clear the list and show the no-network view, and then
 * restarts it so a later refresh brings the message back and hides that view.
 */
package cn.belvivo.taxidriver.pages.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.pages.account.AccountActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    /**
     * The same number logs in during setUp and receives the seeded payments, so the messages land
     * in this driver's center.
     */
    private static final String PHONE = "13800000041";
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
    public void messagesPageInAndAPaymentOpensTheAccount() {
        // a welcome message at sign-up, then one per payment
        for (int i = 1; i <= 16; i++) {
            // The amount is in hundredths of the shown sum: with i = 16 it is 1016, which the
            // newest message shows as 10.16.
            backend.paidRide(PHONE, 1000 + i);
        }
        app.tap("main_tv_message_center");
        app.waitFor(MessageCenterActivity.class, 3000);
        app.until("the newest message", () -> app.texts().contains("订单800000016乘客已支付10.16元"), 3000);
        RecyclerView list = (RecyclerView) app.find("messagecenter_recycleview");
        SmartRefreshLayout refresh = (SmartRefreshLayout) app.find("messagecenter_rootview");
        // The 16 payments plus the sign-up message make 17 items, so the first page holds 15 and
        // the second holds the other 2.
        assertEquals(15, list.getAdapter().getItemCount());
        refresh.autoLoadMore();
        app.until("the next page", () -> list.getAdapter().getItemCount() == 17, 3000);
        refresh.autoLoadMore();
        // The second load-more finds nothing beyond item 17, which is what sets isNoMoreData.
        app.until("the end", refresh::isNoMoreData, 3000);
        refresh.autoRefresh();
        // A refresh reloads from page one and replaces all 17 items, instead of adding to them.
        app.until("the first page again", () -> list.getAdapter().getItemCount() == 15, 3000);

        app.tap("订单800000016乘客已支付10.16元");
        app.waitFor(AccountActivity.class, 3000);
    }

    @Test
    public void aFailedRefreshEmptiesTheListAndALaterOneHidesTheNoNetworkView() throws Exception {
        String message = "订单800000001乘客已支付10.01元";
        backend.paidRide(PHONE, 1001);
        app.tap("main_tv_message_center");
        app.waitFor(MessageCenterActivity.class, 3000);
        app.until("the message", () -> app.texts().contains(message), 3000);
        SmartRefreshLayout refresh = (SmartRefreshLayout) app.find("messagecenter_rootview");
        View noNetwork = app.find("common_no_network_container");
        // The ports are saved before stopping so that start(http, socket) brings the backend back
        // where the app still points.
        int http = backend.httpPort(), socket = backend.socketPort();
        backend.stop();
        refresh.autoRefresh();
        app.until("no network", noNetwork::isShown, 5000);
        // A failed refresh must drop the items shown earlier rather than keep them under the
        // no-network view.
        assertFalse(app.texts().contains(message));
        backend.start(http, socket);
        refresh.autoRefresh();
        app.until("the message again", () -> app.texts().contains(message), 5000);
        assertFalse(noNetwork.isShown());
    }
}
