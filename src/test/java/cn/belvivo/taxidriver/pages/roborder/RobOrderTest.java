/*
 * Checks the order offers that the backend pushes to an online driver. Each createOrder opens the
 * offer screen with a spoken announcement. The tests cover grabbing a realtime order, and a booked
 * grab that waits for its result, then shows success and a reminder and later a cancel notice.
 * They also cover items leaving the list when they are taken, cancelled or closed, and a passenger
 * cancel during service that closes the order screen.
 */
package cn.belvivo.taxidriver.pages.roborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.belvivo.taxidriver.OnlineDriverCase;
import cn.belvivo.taxidriver.Orders;
import cn.belvivo.taxidriver.config.VoiceFactory;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobOrderTest extends OnlineDriverCase {
    @Test
    public void realtimeOrderIsAnnouncedListedAndGrabbed() {
        // A use time of 0 gives a realtime order here, unlike the future time passed for the
        // booked order below.
        backend.createOrder(Orders.PASSENGER, 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        assertTrue(app.texts().containsAll(List.of("实时单", "距您", "西湖", "东站", "抢单")));
        // The spoken text must equal the one the voice factory builds from the start and end
        // names.
        assertEquals(VoiceFactory.getRealtimeOrderVoice("西湖", "东站"), SpeechSynthesizer.getLastSpokenText());
        app.tap("抢单");
        app.waitFor(OrderProcessActivity.class, 5000);
        app.until("the order on its screen", () -> app.texts().containsAll(List.of("乘客0001", "西湖", "东站")), 5000);
        assertTrue(backend.command("orders"), backend.command("orders").contains("realtime 服务中 driver 100001"));
    }

    @Test
    public void bookedGrabWaitsForTheResultThenRemindsAndTellsOfTheCancel() {
        // Twenty minutes ahead in milliseconds (20 × 60000 = 1,200,000), near enough for the
        // reminder to follow the grab.
        long useTime = System.currentTimeMillis() + 20 * 60000;
        String no = backend.createOrder(Orders.PASSENGER, 30.28, 120.16, "西湖", 30.30, 120.20, "东站", useTime);
        app.waitFor(RobOrderActivity.class, 5000);
        assertEquals(VoiceFactory.getBookOrderVoice("西湖", useTime, "西湖", "东站"), SpeechSynthesizer.getLastSpokenText());
        app.tap("抢单");
        // A booked grab first shows a filtering state instead of an immediate result.
        assertTrue(app.texts().toString(), app.texts().contains("筛选中"));
        // the grab's result (-2109) shows its dialog over the app, the time being near its reminder (-2110) follows
        app.until("success and reminder", () -> app.texts().containsAll(List.of("抢单成功", "联系乘客")) && app.texts().stream()
                .anyMatch(t -> t.startsWith("您有一个预约单即将到达服务时间")), 5000);
        // The result dialogs appear over the main screen, so the offer screen has already closed.
        assertTrue(app.current() instanceof MainActivity);
        app.tap("我知道了");
        app.tap("知道了");
        // After both dialogs are dismissed, no overlay may remain.
        assertTrue(app.overlay() == null);
        // an accepted booked order cancelled by its passenger (-2108, robFlag T) only tells of it
        backend.cancelOrder(no);
        app.until("the cancel dialog", () -> app.texts().contains("有用户已取消预约单，请注意查看"), 5000);
    }

    @Test
    public void takenCancelledAndClosedOrdersLeaveTheList() {
        String a = backend.createOrder(Orders.PASSENGER, 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
        String b = backend.createOrder("13900000002", 30.28, 120.16, "灵隐", 30.30, 120.20, "南站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        // another driver's grab (-2105) and the passenger's cancel (-2108) mark their items, which leave after 2 s
        backend.takenByOther(a);
        backend.cancelOrder(b);
        app.until("both marked", () -> app.texts().containsAll(List.of("已被抢", "已取消")), 5000);
        // Both marked items leave after their delay, and the empty list closes back to the main
        // screen.
        app.waitFor(MainActivity.class, 5000);
        // a grab the server refuses as taken (30002) marks the item at once
        String c = backend.createOrder(Orders.PASSENGER, 30.28, 120.16, "断桥", 30.30, 120.20, "北站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        backend.takenByOther(c);
        app.tap("抢单");
        // The refusal marks the item straight after the tap, without any wait.
        assertTrue(app.texts().toString(), app.texts().contains("已被抢"));
        app.waitFor(MainActivity.class, 5000);
        // the driver closes an item; the empty list closes
        backend.createOrder(Orders.PASSENGER, 30.28, 120.16, "断桥", 30.30, 120.20, "北站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        app.tap("item_roborder_iv_delete");
        assertTrue(app.current() instanceof MainActivity);
        // Closing the item must not have given the order to this driver.
        assertFalse(backend.command("orders").contains("driver 100001"));
    }

    @Test
    public void passengerCancelClosesTheOrderScreen() {
        Orders.grabRealtime(app, backend);
        // The order number is written out here instead of taken from grabRealtime's return value,
        // so it must match the number the backend gives this test's first order.
        backend.cancelOrder("800000001");
        app.until("the cancel dialog", () -> app.texts().contains("当前服务的订单用户已取消"), 5000);
        app.tap("我知道了");
        app.waitFor(MainActivity.class, 5000);
    }
}
