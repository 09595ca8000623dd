/*
 * Checks the receipt screen. charge() grabs a realtime order, drives it to settlement, submits a
 * whole fare, checks the waiting receipt and returns the order number. The test pays one order
 * online through a backend push, goes back online, and then settles a second order in cash.
 */
package cn.belvivo.taxidriver.pages.receipt;

import static org.junit.Assert.assertTrue;

import cn.belvivo.taxidriver.OnlineDriverCase;
import cn.belvivo.taxidriver.Orders;
import cn.belvivo.taxidriver.pages.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends OnlineDriverCase {
    private String charge(String fare) {
        String no = Orders.grabRealtime(app, backend);
        Orders.driveToSettlement(app);
        app.type("fee_settlement_et_fee", fare);
        app.tap("发起收款");
        app.tap("确定");
        app.waitFor(ReceiptActivity.class, 5000);
        // The fare is expected as fare + ".00", so charge() only suits whole amounts such as "50".
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("等待收款", fare + ".00", "乘客已付现金", "继续接单")));
        return no;
    }

    @Test
    public void receiptIsPaidOnlineOrInCashAndGoesBackOnline() {
        // paid by the passenger: the payment push updates the screen; "go on" takes the driver online again
        String no = charge("50");
        // The backend pays the order as the passenger, and the app only learns of it by its push.
        backend.pay(no);
        app.until("paid", () -> app.texts().contains("已收款") && !app.texts().contains("乘客已付现金"), 5000);
        app.tap("继续接单");
        app.waitFor(MainActivity.class, 3000);
        app.until("online again", () -> app.texts().contains("点击下线"), 5000);
        // the next passenger pays in cash: changed after the driver confirms
        no = charge("20");
        app.tap("乘客已付现金");
        assertTrue(app.texts().contains("确认乘客已用现金支付？"));
        app.tap("确认");
        app.until("cash", () -> app.texts().contains("现金已收"), 5000);
        // The cash confirmation must also reach the server, which then records the order as
        // finished.
        assertTrue(backend.command("orders").contains(no + " realtime 已完成"));
    }
}
