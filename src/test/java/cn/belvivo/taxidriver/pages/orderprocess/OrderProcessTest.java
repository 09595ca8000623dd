/*
 * Runs a realtime order through the order-process screen. The base case supplies an online driver,
 * and grab() takes a new order before each test. The first test covers the car marker following
 * the location and turning, the dial intent for the passenger, and navigation that is refused
 * without an active network and started toward the pickup point. It then makes three slide-button
 * swipes, each of which must move the server's order state on and play its voice prompt, ending at
 * fee settlement. The second test uses app.reply to advance the order at the server first, so each
 * swipe meets an order that is already further along.
 */
package cn.belvivo.taxidriver.pages.orderprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.belvivo.taxidriver.OnlineDriverCase;
import cn.belvivo.taxidriver.Orders;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.config.VoiceFactory;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.pages.navi.NaviActivity2;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderProcessTest extends OnlineDriverCase {
    /**
     * The number returned by grabRealtime, used to build the direct server requests in the second
     * test.
     */
    private String orderNo;

    @Before
    public void grab() throws Exception {
        orderNo = Orders.grabRealtime(app, backend);
    }

    /**
     * The backend's text dump of its orders, searched for the state text after each step.
     */
    private String status() {
        return backend.command("orders");
    }

    @Test
    public void orderIsDrivenFromPickupToSettlement() {
        // the car follows the phone's location on the map, turned the way it went
        Marker car = ReflectionHelpers.getField(app.current(), "mMarkerCar");
        LatLng before = car.getPosition();
        app.at(30.2800, 120.1600);
        app.until("the car moved", () -> !car.getPosition().equals(before), 8000);
        // The marker must sit exactly at the location the app stored, not merely near it.
        assertEquals(UserConfig.getLocationInfo().getLat(), car.getPosition().latitude, 1e-9);
        assertTrue(car.getRotateAngle() != 0);
        // call the passenger: the dialer with the number
        app.tap("orderprocess_iv_call");
        app.tap("拨打");
        Intent dial = app.outside();
        assertEquals(Intent.ACTION_DIAL + " tel:" + Orders.PASSENGER, dial.getAction() + " " + dial.getData());
        // navigation to the pickup point, refused without network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real NetworkInfo is kept so it can be restored after a null one makes the app see no
        // network.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.tap("orderprocess_line_navigate");
        assertEquals("网络不可用，请检查网络连接", app.toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        app.tap("orderprocess_line_navigate");
        NaviLatLng to = app.waitFor(NaviActivity2.class, 3000).getIntent().getParcelableExtra("destination");
        assertEquals(30.28, to.getLatitude(), 1e-9);
        app.run(500);
        // After 500 ms of running, the navigation log must show exactly one route calculation, not
        // zero and not repeated ones.
        assertEquals(1, ShadowLog.getLogsForTag("AMapNavi").stream().filter(l -> l.msg.startsWith("calculateDriveRoute")).count());
        app.back();
        // Confirming the leave dialog is what brings the order screen back.
        app.tap("确认");
        app.waitFor(OrderProcessActivity.class, 3000);
        // the slide button: arrive at the pickup point, passenger on board (route to the destination shown), destination
        app.swipe("orderprocess_slide_button");
        app.until("arrived", () -> status().contains("已到达上车点"), 3000);
        assertEquals(VoiceFactory.getArriveStartPositionVoice(), SpeechSynthesizer.getLastSpokenText());
        app.swipe("orderprocess_slide_button");
        app.until("the route to the destination", () -> app.texts().contains("距终点"), 3000);
        // The straight-line distance from the stored location to the destination, shown in
        // kilometres with two decimals; for example, 2500 m must appear as "2.50".
        float metres = AMapUtils.calculateLineDistance(UserConfig.getLocationInfo().toLatLng(), new LatLng(30.30, 120.20));
        assertTrue(app.texts().toString(), app.texts().contains(String.format("%.2f", metres / 1000)));
        assertTrue(status().contains("乘客已上车"));
        app.swipe("orderprocess_slide_button");
        app.waitFor(FeeSettlementActivity.class, 3000);
        assertTrue(status().contains("待结算"));
        assertEquals(VoiceFactory.getArriveDestinationVoice(), SpeechSynthesizer.getLastSpokenText());
    }

    @Test
    public void serverStateCodesMoveTheScreenOn() {
        // the order moved on at the server (another request of this driver): the app's move answers with its state
        app.reply(Server.arriveStartPosition(orderNo).origin());
        app.reply(Server.customerGetOn(orderNo).origin());
        app.swipe("orderprocess_slide_button");
        app.until("on board (30018)", () -> app.texts().containsAll(List.of("去终点", "距终点")), 3000);
        // The arrival is again done directly, so the next swipe meets an order that has already
        // arrived and must still reach settlement.
        app.reply(Server.arriveDestination(orderNo).origin());
        app.swipe("orderprocess_slide_button");
        app.waitFor(FeeSettlementActivity.class, 3000);
    }
}
