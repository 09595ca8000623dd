/*
 * Checks the order history screen, whose ViewPager holds an unfinished tab and a finished tab.
 * page() and rows() read a tab's view and its row count, and reopenHistory() restarts the screens
 * from the launcher, declines the offer to recover the order and opens the history again. The
 * tests cover starting a booked order from the history, opening the right screen for each item's
 * state, and the paging of the finished list. They also cover the no-network view, which is
 * cleared either by its retry button or by a later refresh once the backend is back.
 */
package cn.belvivo.taxidriver.pages.orders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.belvivo.taxidriver.OnlineDriverCase;
import cn.belvivo.taxidriver.Orders;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;
import cn.belvivo.taxidriver.pages.receipt.ReceiptActivity;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends OnlineDriverCase {
    /** The page of the history's tab (0 unfinished, 1 finished). */
    private View page(int tab) {
        // This indexes the pager's children directly, so it assumes both pages are attached and in
        // tab order.
        return ((ViewPager) app.find("orders_viewpager")).getChildAt(tab);
    }

    private int rows(int tab) {
        // Both tabs are looked up by the same view id, so each page's layout must use it.
        return ((RecyclerView) page(tab).findViewById(R.id.orders_finished_recycleview)).getAdapter().getItemCount();
    }

    /** The driver's phone "restarts" the app's screens and opens the history from the dashboard. */
    private void reopenHistory() {
        // Every screen is closed first so that the launcher starts a fresh main screen, as after a
        // restart.
        app.closeAll();
        app.start(LauncherActivity.class);
        app.waitFor(MainActivity.class, 5000);
        // not now to "recover the order in service?"
        app.until("the offer to recover", () -> app.dialog() != null, 5000);
        app.tap("知道了");
        app.tap("我的订单");
        app.waitFor(OrdersActivity.class, 3000);
        // Gives the list requests a second to complete before the test taps the rows.
        app.run(1000);
    }

    @Test
    public void bookedOrderIsStartedFromTheHistory() {
        Orders.startBooked(app, backend);
        assertTrue(backend.command("orders").contains("booked 服务中 driver 100001"));
    }

    @Test
    public void itemsOpenTheScreenOfTheirState() {
        // An amount of 2500 is the ride that shows in the finished tab as 25.00.
        backend.paidRide(PHONE, 2500);
        Orders.grabRealtime(app, backend);
        reopenHistory();
        // finished and paid: the read-only receipt (no going on from it), closed with back
        app.tap("已完成");
        app.tap("已完成 ￥25.00");
        app.waitFor(ReceiptActivity.class, 3000);
        // Without the button to go on taking orders, the receipt opened from the history is
        // read-only.
        app.until("its fund", () -> app.texts().containsAll(List.of("已收款", "25.00")) && !app.texts().contains("继续接单"), 3000);
        app.back();
        app.waitFor(OrdersActivity.class, 3000);
        // in service: the order screen; arrived at the destination: the fee settlement
        app.tap("未完成");
        app.tap("西湖");
        app.waitFor(OrderProcessActivity.class, 3000);
        // After this the same order waits for settlement, so the same row must now open fee
        // settlement instead.
        Orders.driveToSettlement(app);
        reopenHistory();
        app.tap("西湖");
        app.waitFor(FeeSettlementActivity.class, 3000);
    }

    @Test
    public void listsPageRefreshAndRetry() throws Exception {
        app.tap("我的订单");
        app.waitFor(OrdersActivity.class, 3000);
        app.run(1000);
        // Before any payment, the finished tab shows its error container instead of rows.
        assertTrue(page(1).findViewById(R.id.menu_trip_error_container).isShown());
        for (int i = 0; i < 16; i++) {
            backend.paidRide(PHONE, 1000 + i);
        }
        // pulled down: the first 15; pulled up: the 16th, then no more
        SmartRefreshLayout finished = page(1).findViewById(R.id.orders_finished_rootview);
        finished.autoRefresh();
        // 16 payments with a page size of 15 give 15 rows, then 16 after one load-more.
        app.until("a page", () -> rows(1) == 15, 3000);
        finished.autoLoadMore();
        app.until("the next page", () -> rows(1) == 16, 3000);
        finished.autoLoadMore();
        app.until("no more", finished::isNoMoreData, 3000);
        // no network: its view, and retry once the network is back
        int http = backend.httpPort(), socket = backend.socketPort();
        backend.stop();
        finished.autoRefresh();
        View noNetwork = page(1).findViewById(R.id.common_no_network_container);
        app.until("no network", noNetwork::isShown, 5000);
        backend.start(http, socket);
        // The retry button on the no-network view reloads the list without a pull.
        noNetwork.findViewById(R.id.common_no_network_confirm).performClick();
        app.until("the list again", () -> !noNetwork.isShown() && rows(1) == 15, 5000);
    }

    @Test
    public void aRefreshThatWorksAgainHidesTheNoNetworkView() throws Exception {
        backend.paidRide(PHONE, 1000);
        app.tap("我的订单");
        app.waitFor(OrdersActivity.class, 3000);
        SmartRefreshLayout finished = page(1).findViewById(R.id.orders_finished_rootview);
        View noNetwork = page(1).findViewById(R.id.common_no_network_container);
        int http = backend.httpPort(), socket = backend.socketPort();
        backend.stop();
        finished.autoRefresh();
        app.until("no network", noNetwork::isShown, 5000);
        backend.start(http, socket);
        finished.autoRefresh();
        // A single paid ride means the reloaded list must have exactly one row.
        app.until("the list again", () -> rows(1) == 1, 5000);
        assertFalse(noNetwork.isShown());
    }
}
