/*
 * Checks the fee settlement screen, where payable() is true only when both payment buttons are
 * enabled. A booked order adds a dispatch fee, which the first two tests compute. One of them
 * types a fare that starts with its point. The third test refuses a zero fare and shows the
 * receipt for an order that is already submitted at the server.
 */
package cn.belvivo.taxidriver.pages.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.belvivo.taxidriver.OnlineDriverCase;
import cn.belvivo.taxidriver.Orders;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.pages.receipt.ReceiptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeeSettlementTest extends OnlineDriverCase {
    private boolean payable() {
        return app.find("fee_settlement_tv_charge").isEnabled() && app.find("fee_settlement_tv_cash").isEnabled();
    }

    @Test
    public void bookedFareIsChargedWithItsDispatchFee() {
        Orders.startBooked(app, backend);
        Orders.driveToSettlement(app);
        // With no fare typed, neither payment button is enabled.
        assertFalse(payable());
        // the booked order's form: 2.00 fixed and 5% of fare and extra fee
        app.type("fee_settlement_et_fee", "50");
        app.type("fee_settlement_et_additional_fee", "10.5");
        // 2.00 + 5% of (50 + 10.5) = 2.00 + 3.025 = 5.025, shown as 5.03; the total is 50 + 10.5 +
        // 5.03 = 65.53.
        assertEquals("5.03", ((TextView) app.find("fee_settlement_tv_dispatch")).getText().toString());
        app.tap("发起收款");
        assertTrue(app.texts().contains("请确认收款金额：65.53元"));
        app.tap("确定");
        app.waitFor(ReceiptActivity.class, 5000);
        assertTrue(app.texts().containsAll(List.of("等待收款", "65.53")));
        assertTrue(backend.command("orders").contains("booked 待支付 driver 100001 total 65.53"));
    }

    @Test
    public void aFareTypedFromItsPointIsConfirmedAsItIsSubmitted() {
        Orders.startBooked(app, backend);
        Orders.driveToSettlement(app);
        // A lone point is typed first, as the field passes through that state when a driver starts
        // with the point.
        app.type("fee_settlement_et_fee", ".");
        app.type("fee_settlement_et_fee", "64.57");
        // 2.00 + 5% of 64.57 = 5.2285, shown as 5.23; the total is 64.57 + 5.23 = 69.80.
        assertEquals("5.23", ((TextView) app.find("fee_settlement_tv_dispatch")).getText().toString());
        app.tap("发起收款");
        assertTrue(app.texts().toString(), app.texts().contains("请确认收款金额：69.80元"));
        app.tap("确定");
        app.waitFor(ReceiptActivity.class, 5000);
        assertTrue(app.texts().contains("69.80"));
    }

    @Test
    public void anEmptyFareIsRefusedAndAnOrderAlreadySubmittedShowsItsReceipt() {
        String no = Orders.grabRealtime(app, backend);
        Orders.driveToSettlement(app);
        app.type("fee_settlement_et_fee", "0");
        // A fare of 0 counts as empty and keeps both buttons disabled.
        assertFalse(payable());
        app.type("fee_settlement_et_fee", "30");
        assertTrue(payable());
        // the order was already submitted (30020): its receipt shows
        app.reply(Server.submitPayInfo(no, 0, 3000, 0, FeeSettlementActivity.PAY_NET).origin());
        // The cash button is tapped, but the receipt must still show the amount submitted earlier.
        app.tap("现金支付");
        app.tap("确定");
        app.waitFor(ReceiptActivity.class, 5000);
        assertTrue(app.texts().containsAll(List.of("等待收款", "30.00")));
    }
}
