package cn.belvivo.taxidriver.pages.roborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Online;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.VoiceFactory;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RobOrderTest {
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Online.loginAndGoOnline(app, backend, "13800000001", 30.2741, 120.1551);
    }

    @After
    public void tearDown() throws Exception {
        OrderManager.reset();
        backend.stop();
    }

    @Test
    public void realtimeOrderIsAnnouncedListedAndGrabbed() {
        backend.createOrder("13900000001", 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        app.run(500);
        System.out.println("TEXTS " + app.texts());
        assertEquals(VoiceFactory.getRealtimeOrderVoice("西湖", "东站"), SpeechSynthesizer.getLastSpokenText());
        app.tap("item_roborder_tv_rob");
        app.waitFor(OrderProcessActivity.class, 5000);
        app.run(3000);
        System.out.println("TEXTS " + app.texts());
    }
}
