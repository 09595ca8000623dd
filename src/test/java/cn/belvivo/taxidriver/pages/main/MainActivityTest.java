package cn.belvivo.taxidriver.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.belvivo.taxidriver.AppDriver;
import cn.belvivo.taxidriver.Login;
import cn.belvivo.taxidriver.TestBackend;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.account.AccountActivity;
import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;
import cn.belvivo.taxidriver.pages.messagecenter.MessageCenterActivity;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;
import cn.belvivo.taxidriver.pages.orders.OrdersActivity;
import cn.belvivo.taxidriver.pages.roborder.RobOrderActivity;
import cn.belvivo.taxidriver.pages.robsetting.RobSettingActivity;
import cn.belvivo.taxidriver.pages.setting.SettingActivity;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;
import cn.belvivo.taxidriver.utils.BizUtil;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = "13800000001";
    private static final double LAT = 30.2741, LNG = 120.1551;
    private Backend backend;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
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

    private String driver() {
        return backend.command("drivers");
    }

    private void goOnline() {
        app.tap("main_btn_online");
        app.until("online", () -> app.texts().contains("点击下线") && driver().contains(" online connected "), 8000);
    }

    @Test
    public void dashboardShowsTheStandInsScoreAndTheMenuAndLinksOpenTheirPages() {
        Login.asNewDriver(app, backend, PHONE);
        app.until("figures", () -> app.texts().contains("5.0"), 5000);
        app.tap("main_iv_menu");
        assertTrue(app.texts().contains("司机0001"));
        // Each pair is a view id and the screen it must open; main_tv_setting opens the grab
        // settings, not the settings screen.
        Object[][] links = {{"menu_ll_order_center", OrdersActivity.class}, {"menu_ll_msg_center", MessageCenterActivity.class},
                {"menu_ll_account_center", AccountActivity.class}, {"menu_ll_setting", SettingActivity.class},
                {"main_tv_orders", OrdersActivity.class}, {"main_tv_message_center", MessageCenterActivity.class},
                {"main_tv_setting", RobSettingActivity.class}};
        for (Object[] link : links) {
            app.tap((String) link[0]);
            // The exact class is compared, so a subclass would fail.
            assertEquals(link[1], app.current().getClass());
            app.back();
            assertTrue(app.current() instanceof MainActivity);
        }
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndAForcedOneBlocksGoingOnline() {
        // A version newer than the app's makes the start show an offer that can be cancelled.
        backend.latestVersion = "9.0.0";
        app.at(LAT, LNG);
        Login.asNewDriver(app, backend, PHONE);
        app.until("update dialog", () -> app.texts().contains("新版本 9.0.0 已发布，请更新"), 5000);
        assertTrue(app.texts().contains("取消"));
        app.tap("取消");
        // From here the update is forced, and the next online tap checks it again.
        backend.forceUpdate = true;
        app.toast();
        app.tap("main_btn_online");
        app.run(1500);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("新版本 9.0.0 已发布，请更新", "立即更新")));
        assertFalse(app.texts().contains("取消"));
        assertNull(app.toast());
        assertTrue(app.texts().contains("点击上线"));
        assertTrue(driver().contains(" offline "));
    }

    @Test
    public void goingOnlineReportsHeartbeatsAndPositionsAndGoingOfflineIsSeenByTheStandIn() {
        app.at(LAT, LNG);
        Login.asNewDriver(app, backend, PHONE);
        goOnline();
        // Reads the reported position and heartbeat count; the position must be within 0.01
        // degrees of the one given.
        Pattern at = Pattern.compile("at ([\\d.]+),([\\d.]+), (\\d+) heartbeats");
        app.until("positions and heartbeats", () -> {
            Matcher m = at.matcher(driver());
            return m.find() && Math.abs(Double.parseDouble(m.group(1)) - LAT) < 0.01
                    && Math.abs(Double.parseDouble(m.group(2)) - LNG) < 0.01 && Integer.parseInt(m.group(3)) > 0;
        }, 15000);
        // The same button takes the driver offline.
        app.tap("main_btn_online");
        app.until("offline", () -> app.texts().contains("点击上线") && driver().contains(" offline "), 5000);
    }

    @Test
    public void goingOnlineIsRefusedOnARootedPhoneThenWithoutGpsLocationPermissionOrNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Login.asNewDriver(app, backend, PHONE);
        // Takes the overlay page opened at start, so the later checks see only the settings pages
        // opened by the refusals.
        app.outside();
        // test-keys build tags count as rooted, which is refused with a toast and no dialog.
        ShadowBuild.setTags("test-keys");
        app.tap("main_btn_online");
        assertEquals("您的手机root过了，存在安全隐患,请刷回安全版本，再上线接单！", app.toast());
        assertNull(app.dialog());
        ShadowBuild.setTags("release-keys");
        String[][] refusals = {{"定位权限已关闭，请前往设置中打开", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"定位权限已关闭，请前往设置中打开", Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
                {"网络权限已关闭，请前往设置中打开", Settings.ACTION_WIRELESS_SETTINGS}};
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Pass 0 has GPS off and opens location settings. Pass 1 has GPS on without the permission
        // and opens app details. Pass 2 grants the permission but has no network and opens
        // wireless settings. Pass 3 passes every check, so its tap goes online and the loop
        // breaks.
        for (int i = 0; i <= refusals.length; i++) {
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, i > 0);
            if (i > 1) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // The network is taken away only on pass 2 and put back for the final pass.
            shadowOf(cm).setActiveNetworkInfo(i == 2 ? null : network);
            app.tap("main_btn_online");
            if (i == refusals.length) {
                break;
            }
            assertTrue(app.texts().toString(), app.texts().contains(refusals[i][0]));
            app.tap("设置");
            // The dialog's settings button opens the system page that matches the refusal.
            assertEquals(refusals[i][1], app.outside().getAction());
            assertTrue(driver().contains(" offline "));
        }
        app.until("online", () -> driver().contains(" online "), 5000);
    }

    @Test
    public void aPaymentPushIsSpokenListedAndRefreshesTheIncome() {
        Login.asNewDriver(app, backend, PHONE);
        // Waits for the socket to bind so the push can arrive.
        app.until("bound", () -> driver().contains(" connected "), 5000);
        // 2500 cents appear as 25.00 yuan in the message and as 25.0 in the income.
        String no = backend.paidRide(PHONE, 2500);
        String message = "订单" + no + "乘客已支付25.00元";
        app.until("spoken", () -> message.equals(SpeechSynthesizer.getLastSpokenText()), 5000);
        app.until("listed", () -> app.texts().contains(message) && app.texts().contains("25.0"), 5000);
    }

    @Test
    public void anOrderInServiceBlocksGoingOnlineAndIsRecoveredAtStart() {
        app.at(LAT, LNG);
        Login.asNewDriver(app, backend, PHONE);
        goOnline();
        // The order is near the driver's position, so it is offered on the grab screen.
        backend.createOrder("13900000001", 30.28, 120.16, "西湖", 30.30, 120.20, "东站", 0);
        app.waitFor(RobOrderActivity.class, 5000);
        // Lets the grab list settle before tapping its button.
        app.run(500);
        app.tap("item_roborder_tv_rob");
        app.waitFor(OrderProcessActivity.class, 5000);
        app.closeAll();
        app.start(LauncherActivity.class);
        app.waitFor(MainActivity.class, 5000);
        String recover = "您有一个正在服务中的订单，是否恢复？";
        app.until("recover dialog", () -> app.texts().contains(recover), 5000);
        // Dismissing leaves the order open, so the online tap shows the dialog again and the
        // driver stays offline.
        app.tap("知道了");
        app.tap("main_btn_online");
        app.until("recover dialog again", () -> app.texts().contains(recover), 5000);
        assertTrue(app.texts().contains("点击上线"));
        app.tap("恢复");
        app.waitFor(OrderProcessActivity.class, 5000);
    }

    @Test
    public void recoverOpensTheOrderScreenForStates3910AndTheFeeSettlementFor8() {
        // A bare activity launches the service screens; its shadow records what it started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Paired with the screens below: states 3, 9 and 10 open the order screen, 8 opens fee
        // settlement, and 2, 5 and 7 start nothing.
        int[] states = {3, 9, 10, 8, 2, 5, 7};
        Class<?>[] screens = {OrderProcessActivity.class, OrderProcessActivity.class, OrderProcessActivity.class,
                FeeSettlementActivity.class, null, null, null};
        for (int i = 0; i < states.length; i++) {
            OrderDetailDTO order = new OrderDetailDTO();
            order.orderStatus = states[i];
            OrderManager.get().updateOrderInService(order);
            BizUtil.launchServiceActivity(activity);
            // Robolectric removes each started intent as it is read, so every pass sees only its
            // own start.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("state " + states[i], screens[i] == null ? null : screens[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void theOverlayPermissionPageOpensAtStartUntilItIsGranted() {
        Login.asNewDriver(app, backend, PHONE);
        Intent page = app.outside();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        // The page is opened for this app's own package.
        assertEquals("package:cn.belvivo.taxidriver", page.getDataString());
        // Once the permission is granted, a restart opens no outside page.
        ShadowSettings.setCanDrawOverlays(true);
        app.closeAll();
        app.start(LauncherActivity.class);
        app.waitFor(MainActivity.class, 5000);
        assertNull(app.outside());
    }
}
