package cn.belvivo.taxidriver.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = "13800000001";
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void explore() {
        Login.asNewDriver(app, backend, PHONE);
        app.run(3000);
        System.out.println("X1 " + app.texts() + " " + backend.command("drivers"));
        app.at(30.2741, 120.1551);
        app.tap("main_btn_online");
        app.run(12000);
        System.out.println("X2 " + app.texts() + " " + backend.command("drivers"));
    }
}
