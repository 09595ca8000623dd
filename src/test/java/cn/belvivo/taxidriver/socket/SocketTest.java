/*
 * Robolectric tests of the app's push-socket link to a test backend. The first test checks that a
 * pushed order reaches the app as an EventBus OrderDetailDTO, is spoken, and is counted on the
 * main screen. The second checks that a message needing confirmation times out when sent to a
 * server socket that never answers. The third checks that heartbeats flow and that the link is
 * made and bound again after the backend drops it. Connection state is read from the text of the
 * backend's "drivers" command.
 */
package cn.belvivo.taxidriver.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.pages.roborder.RobOrderActivity;
import cn.belvivo.taxidriver.socket.lib_socket.SocketManager;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.socket.lib_socket.msg.MsgCallback;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;

import com.baidu.tts.client.SpeechSynthesizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    private static final String PHONE = "13800000001";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // UserConfig is static, so the user and online flag that another test left are cleared
        // before logging in afresh.
        UserConfig.clearUser();
        UserConfig.setOnLine(false);
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        app.closeAll();
        OrderManager.reset();
        backend.stop();
    }

    public static class Orders {
        /**
         * A thread-safe list, because EventBus may deliver the event on a thread other than the
         * one polling it in app.until.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(OrderDetailDTO order) {
            received.add(order.orderNo);
        }
    }

    @Test
    public void boundDriverGetsAPushedOrderAsTheAppsEventAndItsReceiptReachesTheStandIn() {
        // Puts the driver near the start of the order created below, at 30.28, 120.16.
        app.at(30.2741, 120.1551);
        Login.asNewDriver(app, backend, PHONE);
        app.tap("main_btn_online");
        app.until("online and bound", () -> backend.command("drivers").contains(" online connected "), 8000);
        Orders orders = new Orders();
        EventBus.getDefault().register(orders);
        // The default EventBus is shared across tests, so the subscriber is removed even when the
        // wait fails.
        try {
            String no = backend.createOrder("13900000001", 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
            app.until("the order event", () -> orders.received.contains(no), 5000);
        } finally {
            EventBus.getDefault().unregister(orders);
        }
        // the order is spoken, and once spoken the voice is idle again
        app.until("the order spoken", () -> SpeechSynthesizer.getLastSpokenText() != null, 5000);
        assertFalse(SpeakStrategyManager.getInstance().isSpeaking());
        // back on the dashboard, its dispatch count is the stand-in's count of receipts
        app.waitFor(RobOrderActivity.class, 5000);
        app.back();
        app.waitFor(MainActivity.class, 5000);
        app.until("dispatch count", () -> "1".equals(((TextView) app.find("main_tv_dispatch_num")).getText().toString()), 5000);
    }

    @Test
    public void aMessageThatThePushServerNeverConfirmsTimesOut() throws Exception {
        AtomicBoolean heard = new AtomicBoolean(), timedOut = new AtomicBoolean();
        // Port 0 lets the system pick a free port, which pointApp then gives to the app.
        try (ServerSocket silent = new ServerSocket(0)) {
            // a push server that takes the app's messages and answers none
            Thread peer = new Thread(() -> {
                try (Socket s = silent.accept()) {
                    // Reads until the app closes the link; any byte at all counts as the app's
                    // first message.
                    while (s.getInputStream().read() >= 0) {
                        heard.set(true);
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            // A daemon thread, so that a peer still blocked in accept or read does not keep the
            // JVM alive.
            peer.setDaemon(true);
            peer.start();
            Backend.pointApp(backend.httpPort(), silent.getLocalPort());
            EnvConfig.setEnv(EnvConfig.getEnv());
            Login.asNewDriver(app, backend, PHONE);
            // Waits until the app is connected and sending before the receipt goes out on that
            // link.
            app.until("the app's first message", heard::get, 8000);
            Msg receipt = MsgFactory.createDispatchOrderReceipt("800000001");
            // The receipt then waits for a reply that the silent peer never sends, so
            // receiveTimeOut is the callback expected within the 20-second wait.
            receipt.setNeedConfirm(true);
            SocketManager.getInstance().sendMsg(receipt, new MsgCallback() {
                @Override
                public void sendReplySuccessCallback(Msg msg) {
                }

                @Override
                public void sendFailedCallback(Msg msg) {
                }

                @Override
                public void receiveTimeOut(Msg msg) {
                    timedOut.set(true);
                }
            });
            app.until("the time-out", timedOut::get, 20000);
        }
    }

    @Test
    public void heartbeatsFlowAndADroppedConnectionIsMadeAndBoundAgain() throws Exception {
        Login.asNewDriver(app, backend, PHONE);
        // For example, " connected at P 3 heartbeats" gives group 1 "connected" and group 2 3.
        Pattern line = Pattern.compile(" (connected|unconnected) at \\S+ (\\d+) heartbeats");
        // A one-element array lets the lambda store the count it saw.
        int[] beats = new int[1];
        app.until("a heartbeat", () -> {
            Matcher m = line.matcher(backend.command("drivers"));
            // Because the condition short-circuits, the count is recorded only while the driver is
            // connected.
            return m.find() && m.group(1).equals("connected") && (beats[0] = Integer.parseInt(m.group(2))) > 0;
        }, 10000);
        backend.disconnect(UserConfig.getUser().getId());
        Matcher m = line.matcher(backend.command("drivers"));
        m.find();
        // Checked at once, with no wait: the drop must show right after disconnect.
        assertEquals("unconnected", m.group(1));
        int before = beats[0];
        app.until("bound again and beating", () -> {
            Matcher n = line.matcher(backend.command("drivers"));
            // A count above the one seen before the drop shows heartbeats arriving on the new
            // connection.
            return n.find() && n.group(1).equals("connected") && Integer.parseInt(n.group(2)) > before;
        }, 10000);
    }
}
