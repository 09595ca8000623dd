/*
 * Runs a started, sticky foreground service that owns the process-wide socket client and relays
 * its events to the messenger side. onCreate builds login and heartbeat packets from the current
 * user, may post a foreground notification, checks the port, then connects. Each listener callback
 * becomes an android Message with its own what code, posted through mainHandler and sent via
 * SocketMessenger.messenger. The client sits in a static field that getSocketClient also reads.
 * onDestroy closes the client and clears that field, so the next creation connects afresh. Log
 * lines go to a per-process directory resolved once in the static initializer.
 */
package cn.belvivo.taxidriver.common.socketold.lib_socket.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import belvivo.cn.lib_base.config.LibBaseConfig;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.common.config.EnvConfig;
import cn.belvivo.taxidriver.common.config.UserManager;
import cn.belvivo.taxidriver.common.socketold.lib_socket.SocketMessenger;
import cn.belvivo.taxidriver.common.socketold.lib_socket.listener.SocketListener;
import cn.belvivo.taxidriver.common.socketold.lib_socket.client.SocketClient;
import cn.belvivo.taxidriver.common.socketold.lib_socket.client.SocketClientManager;
import cn.belvivo.taxidriver.common.socketold.lib_socket.packet.SocketPacket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SocketService extends Service {
    /**
     * Static, so it outlives a single service instance within the process. getSocketClient reads
     * it and onDestroy nulls it, and connectSocket branches on whether it is already set.
     */
    private static SocketClient socketClient;
    private static File logDir;

    /**
     * Constructed with the service, so it is bound to the main thread's looper. Each listener
     * callback posts to it, so every messenger send happens on that thread whatever thread the
     * client calls back on.
     */
    private Handler mainHandler = new Handler();

    static {
        // Reads the first line of /proc/<pid>/cmdline and trims it to get the process name. That
        // name becomes a path segment, so each process writes its socket log under its own
        // caocao/<name>/socket directory on external storage. If reading fails, the stack trace is
        // printed and logDir stays null.
        File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader cmdlineReader = new BufferedReader(new FileReader(file))) {
            String processName = cmdlineReader.readLine().trim();
            logDir = new File(Environment.getExternalStorageDirectory(), String.format("caocao/%s/socket", processName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 前台通知中标题字段
     */
    private String foregroundTitle;
    /**
     * 前台通知中内容字段
     */
    private String foregroundContent;


    /**
     * 服务端ip
     */
    private String host;
    /**
     * 服务端端口
     */
    private int port;

    /**
     * 数据接收超时时间
     */
    private long timeoutMillis;
    /**
     * 重连次数
     */
    private int reconnectCount;
    /**
     * 登录包
     */
    private SocketPacket loginPacket;
    private SocketPacket heartbeatPacket;

    /**
     * Each callback maps to a fixed what code, which the receiving side of SocketMessenger must
     * match. A packet, when there is one, travels in the "data" bundle entry. Any exception from
     * sendMessage, a null messenger included, is printed and that event is dropped.
     */
    private SocketListener listener = new SocketListener() {

        @Override
        public void onPacketSent(SocketPacket pack) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = buildMessage(1118481, pack);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPacketFailed(SocketPacket pack) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = buildMessage(2236962, pack);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPacketReceived(SocketPacket pack) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = buildMessage(3355443, pack);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onConnected() {
            // Logged once on the client's callback thread and again inside the posted runnable, so
            // the log shows whether the event reached the main thread.
            LibBaseConfig.writeLog(logDir, "onConnected:socket connect success", "msg.txt");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LibBaseConfig.writeLog(logDir, "onConnected: send to client", "msg.txt");
                    Message msg = buildMessage(4473924, null);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onDisconnected() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = buildMessage(5592405, null);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onReceiveTimeOut(SocketPacket pack) {
            LibBaseConfig.writeLog(logDir, "onReceiveTimeOut:messengerListener callback run", "msg.txt");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LibBaseConfig.writeLog(logDir, "onReceiveTimeOut:send to client", "msg.txt");
                    Message msg = buildMessage(559240, pack);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onConnectFailed() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = buildMessage(489335, null);
                    try {
                        SocketMessenger.messenger.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * The bundle is attached only for a non-null packet. Connected, disconnected and
     * connect-failed messages therefore carry no data, and the receiver must handle the missing
     * "data" key. SocketPacket has to be Parcelable for putParcelable.
     */
    private Message buildMessage(int what, SocketPacket data) {
        Message msg = new Message();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            msg.setData(bundle);
        }
        msg.what = what;
        return msg;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The steps run in order: read the address from EnvConfig, set the 10-second receive
        // timeout, build both packets, start the foreground notification, validate the port, then
        // connect. connectSocket relies on host, port, timeoutMillis and loginPacket already being
        // set.
        LibBaseConfig.writeLog(logDir, " socket service onCreate", "msg.txt");
        host = EnvConfig.socketHost;
        port = EnvConfig.socketPort;
        reconnectCount = 0;
        timeoutMillis = 10 * 1000;//10 seconds
        loginPacket = new SocketPacket();
        loginPacket.setCommand((short) 2102);
        // The user id is captured only here. If no user is logged in yet, both packets keep no id
        // until the service is created again.
        if (UserManager.getUser() != null) {
            loginPacket.setUserId(UserManager.getUser().getId());
        }
        heartbeatPacket = new SocketPacket();
        heartbeatPacket.setCommand((short) 2101);
        if (UserManager.getUser() != null) {
            heartbeatPacket.setUserId(UserManager.getUser().getId());
        }
        heartbeatPacket.setHeartbeat(true);

        foregroundTitle = getString(R.string.foregroundTitle);
        foregroundContent = getString(R.string.foreground_content);
        // The notification is started only when the title resource is non-empty. Otherwise the
        // service runs without foreground status.
        if (!TextUtils.isEmpty(foregroundTitle)) {
            startForegroundNotification();
        }
        // This check comes after the notification has started but before any connection. A
        // non-positive port throws out of onCreate, and the service never connects.
        if (port <= 0) {
            throw new RuntimeException("socket端口获取异常");
        }
        connectSocket();
    }

    private void startForegroundNotification() {
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(foregroundTitle)
                .setContentText(foregroundContent)
                .build();

        // The fixed id 1235 names this notification; stopForeground(true) in onDestroy removes it.
        this.startForeground(1235, notification);
    }

    /**
     * The intent is ignored. START_STICKY makes the system recreate the service after it is
     * killed, which runs onCreate and connectSocket again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LibBaseConfig.writeLog(logDir, " socket service onStartCommand", "msg.txt");
        return START_STICKY;
    }

    /**
     * On first use the client gets its address and is connected before auto-reconnect is turned
     * on. When the static client already exists, for example after a recreation in the same
     * process, it is fetched again from SocketClientManager and only auto-reconnect is re-enabled.
     * No address is set and connect is not called in that branch.
     */
    private void connectSocket() {
        if (socketClient == null) {
            socketClient = SocketClientManager.getClient(timeoutMillis, loginPacket, listener, this.getApplicationContext());
            socketClient.setAddress(host, port);
            socketClient.connect();
            socketClient.setAutoReconnect(true);
        } else {
            socketClient = SocketClientManager.getClient(timeoutMillis, loginPacket, listener, this.getApplicationContext());
            socketClient.setAutoReconnect(true);
        }
    }

    /**
     * If no client exists, this only requests a start of the service from the top activity, and
     * that start is asynchronous. This call still returns null, and the client appears only after
     * onCreate has run. Callers must handle null, including when no activity is on top.
     */
    public static SocketClient getSocketClient() {
        if (socketClient == null && BaseActivity.getTopActivity() != null) {
            BaseActivity.getTopActivity().startService(new Intent(BaseActivity.getTopActivity(), SocketService.class));
        }
        return socketClient;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        LibBaseConfig.writeLog(logDir, " socket service onDestroy", "msg.txt");
        // Closing and nulling the static client makes the next onCreate take the first branch of
        // connectSocket and open a new connection.
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    /**
     * Binding is not supported; events reach other components only through SocketMessenger.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
