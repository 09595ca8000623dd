package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;
import cn.belvivo.taxidriver.pages.roborder.RobOrderActivity;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;

import standin.backend.Backend;

/** Test helper: a passenger's order near the driver, grabbed by the driver (who is online at 30.2741,120.1551). */
public final class Orders {
    public static final String PASSENGER = "13900000001";

    private Orders() {
    }

    /** A realtime order from 西湖 to 东站, grabbed from the grab list; its order screen has loaded it. */
    public static String grabRealtime(AppDriver app, Backend backend) {
        String no = backend.createOrder(PASSENGER, 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        app.tap("抢单");
        app.waitFor(OrderProcessActivity.class, 5000);
        app.until("the order on its screen", () -> app.texts().contains("乘客0001"), 5000);
        return no;
    }

    /** A booked order (in an hour) grabbed, then started from the order history; its order screen has loaded it. */
    public static String startBooked(AppDriver app, Backend backend) {
        String no = backend.createOrder(PASSENGER, 30.28, 120.16, "西湖", 30.30, 120.20, "东站", System.currentTimeMillis() + 3600000);
        app.waitFor(RobOrderActivity.class, 5000);
        app.tap("抢单");
        app.until("the grab's result", () -> app.texts().contains("抢单成功"), 5000);
        app.tap("知道了");
        app.tap("我的订单");
        app.until("the order in the history", () -> app.texts().contains("开始服务"), 5000);
        app.tap("开始服务");
        app.tap("确定");
        app.waitFor(OrderProcessActivity.class, 5000);
        app.until("the order on its screen", () -> app.texts().contains("乘客0001"), 5000);
        return no;
    }

    /** Slides the order screen's button until the fee settlement shows (arrive, on board, destination). */
    public static FeeSettlementActivity driveToSettlement(AppDriver app) {
        for (int i = 0; i < 3 && app.current() instanceof OrderProcessActivity; i++) {
            app.swipe("orderprocess_slide_button");
            app.run(1000);
        }
        return app.waitFor(FeeSettlementActivity.class, 5000);
    }
}
