package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.manager.OrderManager;

import org.junit.After;
import org.junit.Before;

import standin.backend.Backend;

/** Base of the order tests: a driver logged in from the launcher and online at a place, against the stand-in. */
public abstract class OnlineDriverCase {
    protected static final String PHONE = "13800000001";
    protected Backend backend;
    protected final AppDriver app = new AppDriver();

    @Before
    public void goOnline() throws Exception {
        backend = TestBackend.start();
        Online.loginAndGoOnline(app, backend, PHONE, 30.2741, 120.1551);
    }

    @After
    public void tearDown() throws Exception {
        app.closeAll();
        OrderManager.reset();
        backend.stop();
    }
}
