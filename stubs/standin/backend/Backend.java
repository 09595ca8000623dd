// Stand-in for the platform's dispatch server: its HTTP API (every endpoint of the app's http/IServer), the
// web pages the app opens, the voice service (SpeakAPI) and, through PushSocket, the push socket. The real
// server commands other machines (drivers' phones, passengers' apps, payment) and cannot be had here. This
// one keeps its state in memory and computes every reply from what the app and the passenger side sent.
package standin.backend;

import cn.belvivo.taxidriver.socket.SocketCmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int, int)} (0 picks a free port), point the app at it with {@link #pointApp(int, int)}
 * before the app reads its addresses, and act as the passenger with {@link #createOrder}, {@link #cancelOrder} and
 * {@link #pay}. {@link #main(String[])} runs it on fixed ports and reads passenger commands from stdin.
 */
public class Backend {
    /** System property read by the app's EnvConfig and voice manager: host:httpPort:socketPort. */
    public static final String SETTING = "taxidriver.backend";
    static final String HOST = "127.0.0.1";
    static final long MAX_DAY_WITHDRAW = 500000, REMIND_BEFORE = 30 * 60000L;
    static final String WITHDRAW = "提现";
    static final String[] STATUS = {"", "待抢单", "已接单", "乘客已上车", "已取消", "待支付", "已评价", "已完成", "待结算", "服务中", "已到达上车点"};
    /** The registration pages' text for a driver's review status (Driver.status, see review). */
    static final String[] REVIEW = {"", "尚未填写基本信息，请先填写基本信息。", "证件尚未上传，请上传认证信息。", "资料已提交，等待审核。",
            "资料正在审核中，请耐心等待。", "审核未通过，已被驳回，请修改资料后重新提交。", "已通过审核，可以上线接单。"};
    static final Map<String, String> PAGES = Map.of("taxi/serviceDriver.html", "司机服务协议", "taxi-driver/doc/law", "用户须知",
            "taxi-driver/doc/agreement", "服务协议", "taxi-driver/register/step1", "基本信息", "taxi-driver/register/step2", "认证信息",
            "taxi-driver/register/step3", "审核中", "taxi-driver/register/step4", "审核驳回", "taxi-driver/download", "版本更新");

    /** Newest app version and whether it must be installed; an app older than it is told to update. */
    public String latestVersion = "";
    public boolean forceUpdate;
    /** Voice config: non-zero makes the app play the audio this server synthesizes. */
    public int ttsSwitch = 1;
    /** Each request's method and URL, as a server's access log records them. */
    public final List<String> accessLog = new CopyOnWriteArrayList<>();

    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<byte[]> audio = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private PushSocket push;
    private ScheduledExecutorService timer;

    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }

        Fail(int code, String message) {
            this(code, message, null);
        }
    }

    public Backend start(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        push = new PushSocket(this, socketPort);
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-timer");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(this::remind, 1, 1, TimeUnit.SECONDS);
        return this;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return push.server.getLocalPort();
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        http.stop(0);
        push.close();
    }

    public static void pointApp(int httpPort, int socketPort) {
        System.setProperty(SETTING, HOST + ":" + httpPort + ":" + socketPort);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 18087);
        System.out.println("[backend] HTTP " + HOST + ":" + backend.httpPort() + ", push socket " + HOST + ":" + backend.socketPort()
                + "; start the app with -D" + SETTING + "=" + HOST + ":" + backend.httpPort() + ":" + backend.socketPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("[backend] " + backend.command(line.trim().split("\\s+")));
            }
        }
    }

    /** One passenger console command. */
    public String command(String... a) {
        try {
            switch (a[0]) {
                case "order": {
                    String[] from = a[1].split(","), to = a[2].split(",");
                    long useTime = a[3].startsWith("booked") ? System.currentTimeMillis()
                            + 60000L * (a[3].contains(":") ? Long.parseLong(a[3].substring(7)) : 60) : 0;
                    return "order " + createOrder(a.length > 4 ? a[4] : "13900000001", Double.parseDouble(from[0]), Double.parseDouble(from[1]), a[1],
                            Double.parseDouble(to[0]), Double.parseDouble(to[1]), a[2], useTime);
                }
                case "cancel":
                    cancelOrder(a[1]);
                    return "cancelled " + a[1];
                case "pay":
                    return String.format("paid %s: %.2f", a[1], pay(a[1]) / 100.0);
                case "taken":
                    takenByOther(a[1]);
                    return "taken " + a[1] + " by another driver";
                case "ride":
                    return "paid ride " + paidRide(a[1], Math.round(Double.parseDouble(a[2]) * 100));
                case "review":
                    review(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    return "review of " + a[1] + ": status " + a[2] + ", operate " + a[3];
                case "version":
                    synchronized (this) {
                        latestVersion = a[1];
                        forceUpdate = a.length > 2 && a[2].equals("force");
                        return "latest version " + latestVersion + (forceUpdate ? ", forced" : "");
                    }
                case "drop": {
                    Driver d = driver(a[1]);
                    if (d == null) {
                        throw new IllegalArgumentException("no driver " + a[1]);
                    }
                    disconnect(d.id);
                    return "dropped the push connection of " + a[1];
                }
                case "drivers":
                case "orders": {
                    StringBuilder b = new StringBuilder(a[0]);
                    synchronized (this) {
                        for (Driver d : drivers.values()) {
                            if (a[0].equals("drivers")) {
                                b.append(String.format("%n  %s %s %s %s at %.5f,%.5f, %d heartbeats", d.id, d.phone, d.online ? "online" : "offline",
                                        push.isBound(d.id) ? "connected" : "unconnected", d.lat, d.lng, d.heartbeats));
                            }
                        }
                        for (Order o : orders.values()) {
                            if (a[0].equals("orders")) {
                                b.append(String.format("%n  %s %s %s driver %s total %.2f", o.no, o.type == Order.BOOKED ? "booked" : "realtime",
                                        STATUS[o.status], o.driver, o.total() / 100.0));
                            }
                        }
                    }
                    return b.toString();
                }
                default:
                    throw new IllegalArgumentException(a[0]);
            }
        } catch (RuntimeException | IOException e) {
            return e.getMessage() + "; commands: order <lat,lng> <lat,lng> realtime|booked[:minutes] [mobile] | cancel <orderNo>"
                    + " | pay <orderNo> | taken <orderNo> | ride <driverPhone> <fare> | review <phone> <status> <operate>"
                    + " | version <version> [force] | drop <driverPhone> | drivers | orders";
        }
    }

    // ------------------------------------------------------------------ passenger side

    /** A passenger orders a ride; useTime 0 is a realtime order, a later time a booked one. Returns the order number. */
    public synchronized String createOrder(String mobile, double fromLat, double fromLng, String fromPoi, double toLat, double toLng, String toPoi, long useTime) {
        if (!mobile.matches("1\\d{10}") || useTime != 0 && useTime < System.currentTimeMillis()) {
            throw new IllegalArgumentException("a passenger mobile of 11 digits and a future time for booked orders");
        }
        Order o = new Order(String.valueOf(800000001 + orders.size()), mobile, fromLat, fromLng, fromPoi, toLat, toLng, toPoi, useTime);
        orders.put(o.no, o);
        for (Driver d : drivers.values()) {
            dispatch(o, d);
        }
        return o.no;
    }

    public synchronized void cancelOrder(String orderNo) {
        Order o = passengerOrder(orderNo);
        if (o.status != Order.INIT && o.status != Order.ACCEPT && o.status != Order.SERVING && o.status != Order.ARRIVED_START) {
            throw new IllegalStateException("order " + orderNo + " can no longer be cancelled: " + STATUS[o.status]);
        }
        // The app shows an accepted booked order's cancel as a dialog ("T"); others update its lists.
        String event = new JSONObject().fluentPut("msg", "乘客已取消订单").fluentPut("orderType", o.type).fluentPut("orderNo", o.no)
                .fluentPut("robFlag", o.status == Order.ACCEPT ? "T" : "F").toJSONString();
        o.status = Order.CANCELED;
        for (String uid : o.driver != null ? List.of(o.driver) : o.pushedTo) {
            push.push(uid, SocketCmd.CMD_CANCELED, event);
        }
    }

    /** The passenger pays an order the driver billed for online payment; returns the amount in fen. */
    public synchronized long pay(String orderNo) {
        Order o = passengerOrder(orderNo);
        if (o.status != Order.BILLING) {
            throw new IllegalStateException("order " + orderNo + " is not waiting for payment: " + STATUS[o.status]);
        }
        settle(o, 1);
        return o.total();
    }

    /**
     * The platform's review of a driver's registration (a new phone is registered first): status 1 base info due,
     * 2 certificates due, 3 submitted, 4 in review, 5 rejected, 6 approved; statusOperate 0 keeps the driver from
     * operating. Drivers start approved and operating.
     */
    public synchronized void review(String phone, int status, int statusOperate) {
        Driver d = driver(phone);
        if (d == null) {
            d = new Driver(String.valueOf(100001 + drivers.size()), phone);
            drivers.put(d.id, d);
        }
        d.status = status;
        d.statusOperate = statusOperate;
    }

    /**
     * A ride of the driver with this phone that ended and that the passenger paid online: income for the driver
     * without driving an order through the app. Returns the order number.
     */
    public synchronized String paidRide(String driverPhone, long carFee) {
        Driver d = driver(driverPhone);
        if (d == null || carFee <= 0) {
            throw new IllegalArgumentException("a driver who has logged in and a fare above 0");
        }
        Order o = new Order(String.valueOf(800000001 + orders.size()), "13900000001", d.lat, d.lng, "上车点", d.lat, d.lng, "下车点", 0);
        orders.put(o.no, o);
        o.driver = d.id;
        o.carFee = carFee;
        settle(o, 1);
        return o.no;
    }

    /** A driver on another phone (not run here) grabs a waiting order; the drivers it was offered to are told. */
    public synchronized void takenByOther(String orderNo) {
        Order o = passengerOrder(orderNo);
        if (o.status != Order.INIT) {
            throw new IllegalStateException("order " + orderNo + " is no longer waiting: " + STATUS[o.status]);
        }
        Driver other = new Driver(String.valueOf(100001 + drivers.size()), String.format("137%08d", drivers.size()));
        drivers.put(other.id, other);
        o.driver = other.id;
        o.status = o.type == Order.BOOKED ? Order.ACCEPT : Order.SERVING;
        grabbed(o);
    }

    /** The SMS code last sent to a phone and not yet used, as the phone's owner would read it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The driver who logged in with this phone, or null. */
    private synchronized Driver driver(String phone) {
        Driver d = null;
        for (Driver x : drivers.values()) {
            d = x.phone.equals(phone) ? x : d;
        }
        return d;
    }

    private Order passengerOrder(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        return o;
    }

    // ------------------------------------------------------------------ dispatch

    /** Pushes a waiting order to a driver who is online, connected and accepts its type, once. */
    private void dispatch(Order o, Driver d) {
        if (o.status == Order.INIT && d.online && d.accepts(o.type) && !o.pushedTo.contains(d.id)
                && (o.type == Order.BOOKED || inService(d) == null)
                && push.push(d.id, o.type == Order.BOOKED ? SocketCmd.CMD_ORDER_BOOKED : SocketCmd.CMD_ORDER_REALTIME,
                new JSONObject().fluentPut("second", 30).fluentPut("info", o.detail()).toJSONString())) {
            o.pushedTo.add(d.id);
        }
    }

    private Order inService(Driver d) {
        for (Order o : orders.values()) {
            if (d.id.equals(o.driver) && o.inService()) {
                return o;
            }
        }
        return null;
    }

    synchronized void bound(String uid) {
        Driver d = drivers.get(uid);
        for (Order o : d == null ? List.<Order>of() : orders.values()) {
            dispatch(o, d);
        }
    }

    synchronized void located(String uid, String content) {
        Driver d = drivers.get(uid);
        JSONObject p = JSON.parseObject(content);
        if (d != null && p != null) {
            d.lat = p.getDoubleValue("lat");
            d.lng = p.getDoubleValue("lng");
        }
    }

    synchronized void heartbeat(String uid) {
        Driver d = drivers.get(uid);
        if (d != null) {
            d.heartbeats++;
        }
    }

    /** The push server ends a driver's connection, as when it restarts; the app is to connect and bind again. */
    public void disconnect(String uid) throws IOException {
        push.disconnect(uid);
    }

    synchronized void receipt(String uid, String content) {
        Driver d = drivers.get(uid);
        if (d != null) {
            d.receipts.add(System.currentTimeMillis());
        }
    }

    /** Reminds the driver of an accepted booked order once its time is near. */
    private synchronized void remind() {
        for (Order o : orders.values()) {
            if (o.type == Order.BOOKED && o.status == Order.ACCEPT && !o.reminded && o.useTime - System.currentTimeMillis() <= REMIND_BEFORE) {
                o.reminded = push.push(o.driver, SocketCmd.CMD_BOOK_ORDER_REMIND, o.detail().toJSONString());
            }
        }
    }

    /** Tells the winner and every other driver who was offered the order how the grab ended. */
    private synchronized void grabbed(Order o) {
        push.push(o.driver, SocketCmd.CMD_ORDER_ROBBED_SUCC, o.detail().toJSONString());
        o.reminded = false;
        for (String uid : o.pushedTo) {
            if (!uid.equals(o.driver)) {
                push.push(uid, SocketCmd.CMD_ORDER_ROBBED_FAILED, new JSONObject().fluentPut("msg", "订单已被其他司机抢走")
                        .fluentPut("orderNo", o.no).fluentPut("orderType", String.valueOf(o.type)).toJSONString());
            }
        }
    }

    /** Closes an order as paid: cash (3) leaves the dispatch fee owed, online (1) credits the driver's share. */
    private void settle(Order o, int payMethod) {
        Driver d = drivers.get(o.driver);
        o.status = Order.BILLED;
        o.payMethod = payMethod;
        o.settleTime = System.currentTimeMillis();
        if (payMethod == 3) {
            o.cash = o.total();
            if (o.callFee > 0) {
                d.record(-o.callFee, "调度费");
            }
        } else {
            d.record(o.share(), "订单收入");
            String message = String.format("订单%s乘客已支付%.2f元", o.no, o.total() / 100.0);
            d.message(1, "收款通知", message);
            push.push(d.id, SocketCmd.CMD_PAYED, new JSONObject().fluentPut("orderNo", o.no).fluentPut("message", message).toJSONString());
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        String raw = ex.getRequestURI().getRawQuery();
        // a form's fields (a POST's body) are read as the query's
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String p : (raw == null ? form : raw + "&" + form).split("&")) {
            if (p.isEmpty()) {
                continue;
            }
            int i = p.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        String type = "application/json;charset=utf-8";
        byte[] body;
        synchronized (this) {
            if (path.startsWith("cuckoo/audio/")) {
                type = "audio/wav";
                int i = Integer.parseInt("0" + path.replaceAll("\\D", ""));
                body = i < audio.size() ? audio.get(i) : null;
            } else if (path.startsWith("taxi-driver/photo/")) {
                type = "image/png";
                body = drivers.containsKey(path.replaceAll("\\D", "")) ? photo(path.replaceAll("\\D", "")) : null;
            } else if (PAGES.containsKey(path)) {
                type = "text/html;charset=utf-8";
                body = page(path, q).getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject reply = new JSONObject().fluentPut("code", 0).fluentPut("message", "成功");
                try {
                    reply.put("data", api(path, q, ex));
                } catch (Fail f) {
                    reply.fluentPut("code", f.code).fluentPut("message", f.getMessage()).put("data", f.data);
                } catch (RuntimeException e) {
                    reply.fluentPut("code", 500).put("message", "服务异常：" + e);
                }
                body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private String page(String path, Map<String, String> q) {
        Driver d = drivers.get(q.get("uid"));
        String text = path.startsWith("taxi-driver/register") ? (d == null || !d.token.equals(q.get("token")) ? "请先登录。"
                : d.name() + "（" + d.phone + "）" + REVIEW[d.status])
                : path.endsWith("download") ? "最新版本：" + latestVersion
                : "司机通过平台接单，按约定时间到达上车点，安全驾驶，行程结束后按实际车费结算；平台按规则收取调度费。";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PAGES.get(path) + "</title></head><body><h1>"
                + PAGES.get(path) + "</h1><p>" + text + "</p></body></html>";
    }

    private Object api(String path, Map<String, String> q, HttpExchange ex) {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        switch (path) {
            case "passport/getSmsCode/1.0":
                return sendSms(q.get("accountValue"));
            case "passport/login/1.0": {
                String phone = q.get("accountValue");
                checkSms(phone, q.get("authValue"), true);
                Driver d = driver(phone);
                if (d == null) {
                    d = new Driver(String.valueOf(100001 + drivers.size()), phone);
                    drivers.put(d.id, d);
                    d.message(3, "欢迎加入", "欢迎加入，" + d.name() + "！上线后即可接单。");
                }
                // A new token ends the sessions logged in before.
                d.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                return new JSONObject().fluentPut("uid", d.id).fluentPut("token", d.token);
            }
            case "taxi/checkVersion/1.0": {
                String app = q.getOrDefault("appVersion", "");
                boolean update = compareVersions(app, latestVersion) < 0;
                return new JSONObject().fluentPut("lastVersion", update ? latestVersion : app).fluentPut("update", update)
                        .fluentPut("forceUpdate", update && forceUpdate).fluentPut("updateUrl", update ? base + "taxi-driver/download" : null)
                        .fluentPut("updateLog", update ? "新版本 " + latestVersion + " 已发布，请更新" : null);
            }
            case "cuckoo/config/1.0":
                return new JSONObject().fluentPut("ttsSwitch", ttsSwitch);
            case "cuckoo/tts/1.0":
                // The audio is a plain 440 Hz tone rather than speech of the text, as a
                // text-to-speech service would return. Only the text's length counts: 200 ms plus
                // 80 ms per character, capped at 3000 ms. A 5-character text gives 600 ms, which
                // is 4800 samples at 8 kHz.
                audio.add(wav(Math.min(3000, 200 + 80 * q.getOrDefault("text", "").length())));
                return new JSONObject().fluentPut("audioURL", base + "cuckoo/audio/" + (audio.size() - 1) + ".wav");
            case "taxi/index/1.0":
                if (q.getOrDefault("uid", "").isEmpty() && token(q, ex) == null) {
                    return index(null);
                }
        }
        Driver d = auth(q, ex);
        Order o = q.containsKey("orderNo") ? orders.get(q.get("orderNo")) : null;
        if (q.containsKey("orderNo") && o == null) {
            throw new Fail(30001, "订单不存在");
        }
        switch (path) {
            case "taxi/index/1.0":
                return index(d);
            case "taxi/getDriverInfo/1.0": {
                long served = 0;
                for (Order x : orders.values()) {
                    served += d.id.equals(x.driver) && x.status == Order.BILLED ? 1 : 0;
                }
                return new JSONObject().fluentPut("id", d.id).fluentPut("phone", d.phone).fluentPut("name", d.name())
                        .fluentPut("cityCode", d.cityCode).fluentPut("status", d.status).fluentPut("statusOperate", d.statusOperate).fluentPut("online", d.online ? 1 : 0)
                        .fluentPut("totalService", served).fluentPut("balance", d.sum(0, null, null) / 100.0)
                        .fluentPut("alipayPasswordSetting", d.withdrawPassword == null ? 1 : 2)
                        .fluentPut("alipayAccount", d.accounts.isEmpty() ? null : d.accounts.get(0))
                        .fluentPut("idNo", d.idNo).fluentPut("plateNo", d.plateNo).fluentPut("labName", d.labName)
                        .fluentPut("photo", base + "taxi-driver/photo/" + d.id + ".png");
            }
            case "taxi/online/1.0":
                d.online = true;
                d.cityCode = q.getOrDefault("cityCode", d.cityCode);
                for (Order x : orders.values()) {
                    dispatch(x, d);
                }
                return null;
            case "taxi/offline/1.0":
                d.online = false;
                return null;
            case "taxi/getIndentifyingCode/1.0":
                if (!d.phone.equals(q.get("mobile"))) {
                    throw new Fail(1001, "手机号与账户不符");
                }
                return sendSms(d.phone);
            case "taxi/validateIndentifyingCode/1.0":
                checkSms(d.phone, q.get("code"), false);
                return null;
            case "taxi/setWithdrawPassword/1.0":
                checkSms(d.phone, q.get("code"), false);
                if (!q.getOrDefault("withdrawPassword", "").matches("\\d{6}")) {
                    throw new Fail(800005, "提现密码须为6位数字");
                }
                smsCodes.remove(d.phone);
                d.withdrawPassword = q.get("withdrawPassword");
                return null;
            case "taxi/validateWithdrawPasswordExists/1.0":
                checkPassword(d, null);
                return null;
            case "taxi/validateWithdrawPassword/1.0":
                checkPassword(d, q.getOrDefault("withdrawPassword", ""));
                return null;
            case "taxi/preValidateWithdraw/1.0":
                checkPassword(d, null);
                if (available(d) <= 0) {
                    throw new Fail(800003, "暂无可提现金额");
                }
                return null;
            case "taxi/getWithdrawAccountInfo/1.0": {
                JSONArray accounts = new JSONArray();
                for (String a : d.accounts) {
                    accounts.add(new JSONObject().fluentPut("channelType", "ALIPAY").fluentPut("withdrawAccountNo", a));
                }
                return new JSONObject().fluentPut("curDayAvailableWithdrawAmount", available(d))
                        .fluentPut("availableWithdrawAmount", Math.max(0, d.sum(0, null, null)))
                        .fluentPut("confWithdrawMaxAmount", MAX_DAY_WITHDRAW).fluentPut("withDrawAccountDTOList", accounts);
            }
            case "taxi/withdraw/1.0": {
                checkPassword(d, q.getOrDefault("withdrawPassword", ""));
                long amount = num(q, "withdrawAmount");
                String account = q.getOrDefault("withdrawAccountNo", "");
                if (amount <= 0 || amount > available(d)) {
                    throw new Fail(800003, String.format("本次最多可提现%.2f元", available(d) / 100.0));
                }
                if (account.isEmpty()) {
                    throw new Fail(800004, "请先确认提现账户");
                }
                if (!d.accounts.contains(account)) {
                    d.accounts.add(account);
                }
                d.record(-amount, WITHDRAW);
                return null;
            }
            case "taxi/getTotalIncomeOutcome/1.0": {
                long unsettled = 0;
                for (Order x : orders.values()) {
                    unsettled += d.id.equals(x.driver) && x.status == Order.BILLING ? x.share() : 0;
                }
                return new JSONObject().fluentPut("incomeAccountBalance", d.sum(0, null, null)).fluentPut("totalIncomeAmount", d.sum(1, null, null))
                        .fluentPut("totalOutcomeAmount", -d.sum(-1, null, null)).fluentPut("unsettledAmount", unsettled);
            }
            case "taxi/queryIncomeOutcomeDetail/1.0": {
                JSONArray list = new JSONArray();
                for (JSONObject r : slice(d.records, num(q, "offset"), num(q, "limit"))) {
                    list.add(new JSONObject().fluentPut("occurAmount", String.format("%+.2f", r.getLongValue("fen") / 100.0))
                            .fluentPut("tradeDateTime", String.format("%tF %<tT", r.getLongValue("time"))).fluentPut("tradeType", r.getString("tradeType")));
                }
                return list;
            }
            case "taxi/msgGet/1.0": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : slice(d.messages, num(q, "offset"), num(q, "limit"))) {
                    long t = m.getLongValue("time");
                    list.add(new JSONObject().fluentPut("title", m.getString("title")).fluentPut("content", m.getString("content"))
                            .fluentPut("messageType", m.getIntValue("messageType")).fluentPut("datetime", String.format("%tR", t)).fluentPut("dateStr", day(t)));
                }
                return group(list, "dateStr", "messageList");
            }
            case "taxi/queryDriverConfig/1.0":
                return new JSONObject().fluentPut("typeOrder", d.typeOrder);
            case "taxi/saveDriverConfig/1.0": {
                long typeOrder = num(q, "typeOrder");
                if (typeOrder < 1 || typeOrder > 3) {
                    throw new Fail(1003, "请至少开启一种订单类型");
                }
                d.typeOrder = (int) typeOrder;
                return null;
            }
            case "taxi/orderList/1.0": {
                // finished=0 asks for finished orders, 1 for unfinished ones.
                boolean finished = num(q, "finished") == 0;
                long page = Math.max(1, num(q, "page")), size = Math.max(1, num(q, "pageSize"));
                List<Order> mine = new ArrayList<>();
                for (Order x : orders.values()) {
                    if (d.id.equals(x.driver) && (x.inService() || x.status == Order.ACCEPT) != finished) {
                        mine.add(0, x);
                    }
                }
                List<JSONObject> list = new ArrayList<>();
                for (Order x : slice(mine, (page - 1) * size, size)) {
                    list.add(new JSONObject().fluentPut("orderNo", x.no).fluentPut("orderType", x.type).fluentPut("orderStatus", x.status)
                            .fluentPut("orderTypeShow", x.type == Order.BOOKED ? "预约单" : "实时单").fluentPut("orderStatusShow", STATUS[x.status])
                            .fluentPut("payMethod", x.payMethod == 3 ? "现金" : x.payMethod == 1 ? "线上支付" : "").fluentPut("payAmount", x.total() / 100.0)
                            .fluentPut("createTime", x.createTime).fluentPut("useTime", x.useTime).fluentPut("useTimeShow", String.format("%tm月%<td日 %<tR", x.useTime))
                            .fluentPut("groupDate", String.format("%tY%<tm%<td", x.createTime)).fluentPut("startPoi", x.startPoi).fluentPut("endPoi", x.endPoi));
                }
                return new JSONObject().fluentPut("totalRows", mine.size()).fluentPut("page", page).fluentPut("pageSize", size)
                        .fluentPut("totalPages", (mine.size() + size - 1) / size).fluentPut("data", group(list, "groupDate", "orderList"));
            }
            case "taxi/status/1.0":
                return new JSONObject().fluentPut("orderNo", o.no).fluentPut("orderStatus", o.status).fluentPut("driverNo", o.driver);
            case "taxi/rob/1.0":
                if (o.status == Order.CANCELED) {
                    throw new Fail(30003, "乘客已取消订单");
                }
                if (o.status != Order.INIT) {
                    throw new Fail(30002, "订单已被抢");
                }
                if (!d.online || !o.pushedTo.contains(d.id) || o.type == Order.REALTIME && inService(d) != null) {
                    throw new Fail(70007, "当前状态不能抢单");
                }
                o.driver = d.id;
                o.status = o.type == Order.BOOKED ? Order.ACCEPT : Order.SERVING;
                // The pushes follow the grab's own answer, as the app expects its reply first; a booked
                // order's reminder waits for them.
                o.reminded = true;
                timer.schedule(() -> grabbed(o), 1, TimeUnit.SECONDS);
                return null;
            case "taxi/notGetIn/1.0": {
                Order x = inService(d);
                return x == null ? null : x.detail();
            }
            case "taxi/startService/1.0":
                if (o.status == Order.ACCEPT && inService(d) != null) {
                    throw new Fail(30015, "您有正在服务中的订单");
                }
                return move(o, d, q, Order.SERVING, Order.ACCEPT);
            case "taxi/arriveStartPosition/1.0":
                return move(o, d, q, Order.ARRIVED_START, Order.SERVING);
            case "taxi/getOn/1.0":
                return move(o, d, q, Order.GET_IN, Order.SERVING, Order.ARRIVED_START);
            case "taxi/arriveDestination/1.0":
                return move(o, d, q, Order.ARRIVED_END, Order.GET_IN);
            case "taxi/getCarFeeForm/1.0":
                mine(o, d);
                return new JSONObject().fluentPut("callRate", o.callRate()).fluentPut("callFixFee", o.callFixFee()).fluentPut("useCash", o.cash);
            case "taxi/submitPayInfo/1.0": {
                mine(o, d);
                if (o.status != Order.ARRIVED_END) {
                    throw stateFail(o);
                }
                long car = num(q, "carFee"), other = num(q, "otherFee"), call = o.callFixFee() + Math.round((car + other) * o.callRate());
                JSONObject fees = new JSONObject().fluentPut("callFee", call).fluentPut("totalFee", call + car + other);
                if (car < 0 || other < 0 || car + other == 0) {
                    throw new Fail(70005, "请输入车费");
                }
                if (num(q, "callFee") != call) {
                    throw new Fail(70006, String.format("调度费应为%.2f元，请确认后重新提交", call / 100.0), fees);
                }
                o.callFee = call;
                o.carFee = car;
                o.otherFee = other;
                // The app's pay methods: 1 cash, 2 online.
                if (num(q, "payMethod") == 1) {
                    settle(o, 3);
                } else {
                    o.status = Order.BILLING;
                    o.payMethod = 1;
                }
                return fees.fluentPut("message", String.format(o.payMethod == 3 ? "请向乘客收取现金%.2f元" : "已请乘客支付%.2f元", o.total() / 100.0));
            }
            case "taxi/queryOrderFund/1.0":
                mine(o, d);
                return new JSONObject().fluentPut("orderNo", o.no).fluentPut("orderStatus", o.status).fluentPut("payMethod", o.payMethod)
                        .fluentPut("totalFee", o.total()).fluentPut("useCash", o.cash).fluentPut("message", o.status == Order.BILLING
                                ? "等待乘客支付" : o.payMethod == 3 ? "已收取现金" : o.payMethod == 1 ? "乘客已在线支付" : null);
            case "taxi/changeToCash/1.0":
                mine(o, d);
                if (o.status != Order.BILLING) {
                    throw stateFail(o);
                }
                settle(o, 3);
                return null;
            default:
                throw new Fail(404, "没有这个接口：" + path);
        }
    }

    private JSONObject index(Driver d) {
        long income = 0, count = 0, dispatched = 0;
        String today = day(System.currentTimeMillis());
        for (Order o : orders.values()) {
            if (d != null && d.id.equals(o.driver) && o.status == Order.BILLED && today.equals(day(o.settleTime))) {
                income += o.share();
                count++;
            }
        }
        for (long t : d == null ? List.<Long>of() : d.receipts) {
            dispatched += today.equals(day(t)) ? 1 : 0;
        }
        // No passenger ratings reach this stand-in, so every driver keeps the starting five stars.
        return new JSONObject().fluentPut("income", income).fluentPut("orderQty", count).fluentPut("dispatchNum", dispatched).fluentPut("stars", 5.0);
    }

    private Driver auth(Map<String, String> q, HttpExchange ex) {
        String token = token(q, ex), uid = q.containsKey("uid") ? q.get("uid") : ex.getRequestHeaders().getFirst("uid");
        for (Driver d : drivers.values()) {
            if (d.token != null && d.token.equals(token) && (uid == null || uid.isEmpty() || uid.equals(d.id))) {
                return d;
            }
        }
        throw new Fail(201, "登录已失效，请重新登录");
    }

    private static String token(Map<String, String> q, HttpExchange ex) {
        return q.containsKey("token") ? q.get("token") : ex.getRequestHeaders().getFirst("token");
    }

    private String sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(1001, "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        // No SMS reaches the phone. The code is only printed here and kept in smsCodes, where
        // smsCode(phone) hands it to whoever acts as the phone's owner.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return "验证码已发送";
    }

    private void checkSms(String phone, String code, boolean use) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Fail(1002, "验证码错误");
        }
        if (use) {
            smsCodes.remove(phone);
        }
    }

    /** No password answers 800001; a given password must match. */
    private static void checkPassword(Driver d, String password) {
        if (d.withdrawPassword == null) {
            throw new Fail(800001, "您还没有设置提现密码");
        }
        if (password != null && !password.equals(d.withdrawPassword)) {
            throw new Fail(800002, "提现密码错误");
        }
    }

    /** What may be withdrawn today: the balance, within the day's limit less today's withdrawals. */
    private static long available(Driver d) {
        return Math.max(0, Math.min(d.sum(0, null, null), MAX_DAY_WITHDRAW + d.sum(-1, WITHDRAW, day(System.currentTimeMillis()))));
    }

    private static void mine(Order o, Driver d) {
        if (!d.id.equals(o.driver)) {
            throw new Fail(30015, "这不是您的订单");
        }
    }

    /** Moves an order of this driver from one of the given states; the driver's position comes with it. */
    private static Object move(Order o, Driver d, Map<String, String> q, int to, int... from) {
        mine(o, d);
        d.lat = Double.parseDouble(q.getOrDefault("lt", String.valueOf(d.lat)));
        d.lng = Double.parseDouble(q.getOrDefault("lg", String.valueOf(d.lng)));
        for (int f : from) {
            if (o.status == f) {
                o.status = to;
                return null;
            }
        }
        throw stateFail(o);
    }

    /** The business code telling the app which state the order is already in. */
    private static Fail stateFail(Order o) {
        switch (o.status) {
            case Order.CANCELED:
                return new Fail(30003, "乘客已取消订单");
            case Order.SERVING:
                return new Fail(30016, "乘客未上车");
            case Order.ARRIVED_START:
                return new Fail(30017, "已到达上车点");
            case Order.GET_IN:
                return new Fail(30018, "乘客已上车");
            case Order.ARRIVED_END:
                return new Fail(30019, "乘客已下车，请确认计费结算");
            case Order.BILLING:
                return new Fail(30020, "订单已提交结算");
            case Order.BILLED:
                return new Fail(30008, "订单已完成");
            default:
                return new Fail(30015, "订单" + STATUS[o.status] + "，不能进行此操作");
        }
    }

    private static long num(Map<String, String> q, String key) {
        try {
            return Long.parseLong(q.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            throw new Fail(1000, "参数错误：" + key);
        }
    }

    /** One page of a list kept oldest first, newest first. */
    private static <T> List<T> slice(List<T> list, long offset, long count) {
        List<T> newest = new ArrayList<>(list);
        Collections.reverse(newest);
        int from = (int) Math.min(Math.max(0, offset), newest.size());
        return newest.subList(from, (int) Math.min(newest.size(), from + Math.max(0, count)));
    }

    /** Groups consecutive items with the same key value: [{key, listKey: [items]}]. */
    private static JSONArray group(List<JSONObject> items, String key, String listKey) {
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (JSONObject item : items) {
            if (group == null || !item.getString(key).equals(group.getString(key))) {
                groups.add(group = new JSONObject().fluentPut(key, item.getString(key)).fluentPut(listKey, new JSONArray()));
            }
            group.getJSONArray(listKey).add(item);
        }
        return groups;
    }

    static String day(long time) {
        return String.format("%tF", time);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** A driver's photo: a square in a colour made from the driver's id, as a PNG file. */
    static byte[] photo(String id) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, id.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A short 8 kHz mono tone as a WAV file. */
    static byte[] wav(int millis) {
        int n = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 40 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        }
        return b.array();
    }
}
