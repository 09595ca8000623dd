/*
 * Keeps a long-lived TCP connection alive through the NettyClient singleton. onCreate registers a
 * connectivity receiver, starts a self-repeating heartbeat and hands NettyClient the heartbeat
 * handler, the reconnect handler and a message listener. onStartCommand copies intent extras into
 * fields and into the static NettyConfig and CommandCodes values, connects if not yet connected,
 * and may go foreground. When the connection succeeds it sends the bind message, and when it
 * closes it disconnects. onDestroy unregisters the receiver, releases the client and clears
 * pending handler callbacks. Static state (logDir, host, port, command codes, the foreground
 * notification) outlives a service instance within the process.
 */
package belvivo.sdk.netty;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import belvivo.sdk.log.FileLogger;
import belvivo.sdk.netty.bean.Msg;
import belvivo.sdk.netty.handler.MessageListener;
import belvivo.sdk.netty.listener.ConnectionStateListener;

import java.io.File;

public class NettyService extends Service implements ConnectionStateListener {

    /**
     * Set in onCreate and used by every FileLogger file write here; it stays null if building the
     * external-storage path throws.
     */
    public static File logDir;

    private NetworkReceiver networkReceiver;
    private Handler reconnectHandler;
    private Handler heartbeatHandler;
    private MessageListener messageListener;

    private String bindContent = "";
    /**
     * Used by each heartbeat until an intent supplies "heartContent".
     */
    private String heartContent = "0000";

    private String foregroundTitle = "";
    private String foregroundContent = "";
    private String versionCode = "";

    private static Notification foregroundNotification = null;

    /**
     * Read each time the heartbeat re-posts itself, so a value from a later intent applies from
     * the next tick; the first tick was already scheduled in onCreate with this default.
     */
    private int heartMillis = 5000;
    private int notificationId = 1235;
    private int notificationIconId = 0;

    private int readerIdleTime = 10;
    /**
     * False until the first connectivity broadcast arrives. CONNECTIVITY_ACTION is sticky, so
     * registering delivers the current state at once; that first broadcast is swallowed instead of
     * being taken as a network change.
     */
    private boolean connectivityArmed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        //注册网络变化广播
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        connectivityArmed = false;

        // A Handler built with no arguments binds to the looper of the current thread, the main
        // thread in onCreate, so heartbeats are sent from there.
        heartbeatHandler = new Handler();
        // Sends without asking for confirmation and re-posts itself every heartMillis whatever the
        // connection state; onDestroy stops it by removing all of this handler's callbacks.
        heartbeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Msg msg = new Msg();
                msg.setCmd(CommandCodes.heartCmd);
                msg.setContent(heartContent);
                msg.setTimeStamp(System.currentTimeMillis());
                msg.setNeedConfirm(false);
                //发送心跳
                NettyClient.getInstance().send(msg, null);
                //继续发送
                heartbeatHandler.postDelayed(this, heartMillis);
            }
        }, heartMillis);

        // Any message on this handler, whatever its contents, logs and calls reconnect; the
        // handler is passed to NettyClient below.
        reconnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                FileLogger.debug(NettyConfig.TAG, "重新连接");
                FileLogger.writeToFile(logDir, "重新连接", "msg.txt");
                reconnect();
            }
        };

        //设置socket消息监听
        messageListener = new MessageListener();

        NettyClient.getInstance().setHeartbeatHandler(heartbeatHandler);
        NettyClient.getInstance().setReconnectHandler(reconnectHandler);
        NettyClient.getInstance().setMessageListener(messageListener);

        try {
            // For example, package "a.b" gives <external storage>/ridecorp/a.b/tcp.
            logDir = new File(Environment.getExternalStorageDirectory(), String.format("ridecorp/%s/tcp", getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on every start so this service receives status callbacks. The extras are
        // applied before readerIdleTime and versionCode are pushed, so the new values reach the
        // client before reconnect.
        NettyClient.getInstance().setConnectionStateListener(this);
        applyIntentExtras(intent);
        NettyClient.getInstance().setReaderIdleTime(readerIdleTime);
        NettyClient.getInstance().setVersionCode(versionCode);
        reconnect();
        if (!TextUtils.isEmpty(foregroundTitle) && !TextUtils.isEmpty(foregroundContent)) {
            showForeground();
        }
        // If the process is killed, the system does not restart the service by itself; the next
        // explicit start must carry the extras again.
        return START_NOT_STICKY;
    }

    private void applyIntentExtras(Intent intent) {
        // With no intent or no extras, every setting keeps its previous value, which is the
        // default on the first start.
        if (null == intent || null == intent.getExtras()) {
            return;
        }
        if (intent.getExtras().containsKey("heartContent")) {
            heartContent = intent.getStringExtra("heartContent");
        }
        if (intent.getExtras().containsKey("bindContent")) {
            bindContent = intent.getStringExtra("bindContent");
        }
        //心跳指令
        if (intent.getExtras().containsKey("heartCmd")) {
            // The extra must have been put as a short; Bundle returns the default, here the
            // current code, for a value of another type.
            CommandCodes.heartCmd = intent.getShortExtra("heartCmd", CommandCodes.heartCmd);
        }
        //绑定指令
        if (intent.getExtras().containsKey("bindCmd")) {
            CommandCodes.bindCmd = intent.getShortExtra("bindCmd", CommandCodes.bindCmd);
        }

        if (intent.getExtras().containsKey("host")) {
            NettyConfig.host = intent.getStringExtra("host");
        }

        if(intent.getExtras().containsKey("port")) {
            // The key is already known to be present, so 8077 is used only when the stored value
            // is not an int.
            NettyConfig.port = intent.getIntExtra("port", 8077);
        }

        if(intent.getExtras().containsKey("foregroundTitle")) {
            foregroundTitle = intent.getStringExtra("foregroundTitle");
        }

        // Keys are matched exactly as written, including the "s" and "m" prefixes, so the sender
        // must use the same spellings.
        if(intent.getExtras().containsKey("sForegroundContent")) {
            foregroundContent = intent.getStringExtra("sForegroundContent");
        }

        if(intent.getExtras().containsKey("sHeartMillis")) {
            heartMillis = intent.getIntExtra("sHeartMillis", 5000);
        }

        if(intent.getExtras().containsKey("sReaderIdleTime")) {
            readerIdleTime = intent.getIntExtra("sReaderIdleTime", 10);
        }

        if(intent.getExtras().containsKey("sVersionCode")) {
            versionCode = intent.getStringExtra("sVersionCode");
        }

        if(intent.getExtras().containsKey("mNotificationIconId")) {
            // A value of 0 makes showForeground fall back to ic_launcher.
            notificationIconId = intent.getIntExtra("mNotificationIconId", R.drawable.ic_launcher);
        }

        if(intent.getExtras().containsKey("sNotificationId")) {
            notificationId = intent.getIntExtra("sNotificationId", 1235);
        }
    }

    @Override
    public void onConnectStatusChanged(int status) {
        // Status 1 means connected and sends the bind message, 0 means closed and releases the
        // client, and any other value is only logged.
        if (status == 1) {
            Msg msg = new Msg();
            msg.setCmd(CommandCodes.bindCmd);
            msg.setContent(bindContent);
            msg.setTimeStamp(System.currentTimeMillis());
            //发送绑定指令
            NettyClient.getInstance().send(msg, null);
            FileLogger.info(NettyConfig.TAG, "connect status:" + status + "，连接成功");
            FileLogger.writeToFile(logDir, "tcp connect success", "msg.txt");
        } else if (status == 0) {
            FileLogger.info(NettyConfig.TAG, "connect status:" + status + "，连接关闭");
            FileLogger.writeToFile(logDir, "tcp connect closed", "msg.txt");
            //释放资源
            NettyClient.getInstance().disconnect();
        } else {
            FileLogger.info(NettyConfig.TAG, "connect status:" + status + "，连接报错");
            FileLogger.writeToFile(logDir, "tcp connect error", "msg.txt");
        }
    }

    @Override
    public void onMessageReceived(Msg msg) {

    }

    private void reconnect() {
        //未连接时发起连接
        if (!NettyClient.getInstance().isConnected()) {
            // Connecting only when not connected keeps repeated starts and network events from
            // opening a second connection.
            NettyClient.getInstance().connect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //反注册网络广播
        unregisterReceiver(networkReceiver);
        //停止重连
        NettyClient.getInstance().setReconnectCount(0);
        //断开链接
        NettyClient.getInstance().disconnect();
        //释放NettyClient
        NettyClient.getInstance().release();

        // Pending callbacks on all three handlers are cleared after the client is released, so no
        // heartbeat or reconnect runs once the service is gone.
        heartbeatHandler.removeCallbacksAndMessages(null);
        reconnectHandler.removeCallbacksAndMessages(null);
        messageListener.getHandler().removeCallbacksAndMessages(null);

        FileLogger.writeLog(logDir, "service destroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service works only in started mode; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
           // 注册后收到的第一次广播不处理
           if(!connectivityArmed) {
               connectivityArmed = true;
               return;
           }

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // On Wi-Fi or mobile, the retry interval is 5 s and a connection is attempted if the
            // reconnect count is 0 or less. Any other network type, or no network at all, sets a
            // 60 s interval. For example, when the network drops the active info is null, giving
            // 60000 ms; when Wi-Fi returns it becomes 5000 ms and reconnect runs if the count is
            // 0.
            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    FileLogger.info(NettyConfig.TAG, "检测到重新联网，是否重新连接：" + !NettyClient.getInstance().isConnected());
                    NettyClient.getInstance().setReconnectInterval(5000L);
                    if (NettyClient.getInstance().getReconnectCount() <= 0) {
                        reconnect();
                    }
                } else {
                    NettyClient.getInstance().setReconnectInterval(60 * 1000L);
                }
            } else {
                NettyClient.getInstance().setReconnectInterval(60 * 1000L);
            }
        }
    }

    private void showForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(notificationIconId == 0 ? R.drawable.ic_launcher : notificationIconId)
                .setContentTitle(foregroundTitle)
                .setContentText(foregroundContent)
                .build();

        // A notification set through setForegroundNotification wins over the built one.
        // showForeground is still reached only when both the title and content extras are
        // non-empty.
        startForeground(notificationId, foregroundNotification != null ? foregroundNotification : notification);
    }

    /**
     * 设置前台通知
     */
    public static void setForegroundNotification(Notification notification) {
        // Static, so it must be set before the start command that shows the foreground, and it
        // stays in effect for later service instances.
        foregroundNotification = notification;
    }

}
