/*
 * Runs the socket connection as a foreground Android service and relays its events to the app.
 * onCreate builds a heartbeat Msg and a bind Msg carrying the logged-in user's id, posts the
 * notification, checks the port and then creates the static Messenger, which connects with
 * auto-reconnect on. The Messenger reports back through messengerListener, whose callbacks each
 * post to mHandler and hand a Message tagged with a WHAT_SERVER_* code, plus the Msg when there is
 * one, to SocketManager.receiveHander. Other code reaches the connection through getMessenger, and
 * onDestroy closes the socket and clears the shared field.
 */
package cn.belvivo.taxidriver.socket.lib_socket.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.socket.SocketCmd;
import cn.belvivo.taxidriver.socket.lib_socket.SocketManager;
import cn.belvivo.taxidriver.socket.lib_socket.listener.MessengerListener;
import cn.belvivo.taxidriver.socket.lib_socket.message.Messenger;
import cn.belvivo.taxidriver.socket.lib_socket.message.MessengerFactory;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;

import com.amap.api.location.AMapLocationClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SocketService extends Service {


    //主进程传递msg的bundle标志
    private static final String BUNDLE_BIND_MSG = "BUNDLE_BIND_MSG";
    private static final String BUNDLE_HEART_MSG = "BUNDLE_HEART_MSG";
    private static final String BUNDLE_SOCKET_HOST = "BUNDLE_SOCKET_HOST";
    private static final String BUNDLE_SOCKET_PORT = "BUNDLE_SOCKET_PORT";
    private static final String BUNDLE_PROTOCOLHEADLENGTH = "BUNDLE_PROTOCOLHEADLENGTH";
    private static final String BUNDLE_HEARTBEATINTERVAL = "BUNDLE_HEARTBEATINTERVAL";

    //前台Service保活时候的相关bundle标持
    private static final String BUNDLE_BIND_FOREGROUND_TITLE = "BUNDLE_BIND_FOREGROUND_TITLE";
    private static final String BUNDLE_BIND_FOREGROUND_TICKER = "BUNDLE_BIND_FOREGROUND_TICKER";
    private static final String BUNDLE_BIND_FOREGROUND_CONTENT = "BUNDLE_BIND_FOREGROUND_CONTENT";

    private String mForegroundTitle;
    private String mForegroundContent;
    private String mForegroundTicker;
    private String mSocketHost;
    private int mSocketPort;
    private int mProtocolHeadLength;
    private long mHeartBeatInterval;
    private Msg mHeartMsg;
    private Msg mBindMsg;
    /**
     * The WHAT_CLIENT_* codes name requests sent towards the service; each WHAT_SERVER_* code tags
     * one messengerListener event when it is forwarded to SocketManager.receiveHander.
     */
    public static final int WHAT_CLIENT_SEND_TO_SERVER_BIND_MSG = 0x5555;
    public static final int WHAT_CLIENT_SEND_TO_SERVER_BIND_FOR_MESSAGER = 0x1111;
    public static final int WHAT_CLIENT_SEND_TO_SERVER_SEND_MSG = 0x2222;
    public static final int WHAT_CLIENT_SEND_TO_SERVER_INITSOCET_AGAIN = 0x6666;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SEND_SUCCESS = 0x111111;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SEND_FAILED = 0x222222;
    public static final int WHAT_SERVER_SEND_TO_CLINET_RECEIVERD_MSG = 0x333333;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTED = 0x444444;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_DISCONNECTED = 0x555555;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTING = 0x666666;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_MSG_REVEIVE_TIMEOUT = 0x88888;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_READ_EXCEPTION = 0x77777;
    /**
     * Static so it outlives a single service instance and can be read through getMessenger;
     * created in initMessenger and reset to null in onDestroy.
     */
    private static Messenger messenger;
    AMapLocationClient aMapLocationClient;
    /**
     * Built on the thread that constructs the service, the main thread for an Android Service, so
     * every listener callback is forwarded from that looper whichever thread raised it.
     */
    private Handler mHandler = new Handler();
    public static final String TAG = "_CAOCAO_SOCKET";
    /**
     * Stays null when the static block cannot read the process name.
     */
    private static File logDir;

    static {
        // Reads this process's name from /proc/<pid>/cmdline so each process writes socket logs to
        // its own caocao/<process>/socket folder on external storage; trim removes the NUL bytes
        // that pad the name in that file.
        File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(file))) {
            String processName = mBufferedReader.readLine().trim();
            logDir = new File(Environment.getExternalStorageDirectory(), String.format("caocao/%s/socket", processName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps msg as a Parcelable under the key "data"; with a null msg only what is set, which is
     * how connection-state events without a payload are sent.
     */
    private Message getSendToClientMessage(int what, Msg msg) {
        Message message = new Message();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", msg);
            message.setData(bundle);
        }

        message.what = what;

        return message;
    }

    /**
     * Refreshes the bind content with the current user's id before sending, so a user who logged
     * in after onCreate is bound with their id; nothing is sent while messenger is null.
     */
    private void sendBindMsg() {
        if (messenger != null) {
            if (UserConfig.getUser() != null) {
                mBindMsg.setContent(UserConfig.getUser().getId());
            }
            messenger.sendMessageOnThread(mBindMsg);
        }
    }

    /**
     * Returns null, so the service cannot be bound; clients start it and reach it through the
     * static messenger and SocketManager's handler.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.saveToLog(logDir, " socket service onCreate", "msg.txt");
        // Host and port come from EnvConfig, while the head length is fixed at 0 and the heartbeat
        // interval at 10 * 1000 = 10,000 ms.
        mSocketHost = EnvConfig.BASE_URL_SOCKET;
        mSocketPort = EnvConfig.SOCKET_PORT;
        mProtocolHeadLength = 0;
        mHeartBeatInterval = 10 * 1000;

        //实例化前后台保活相关实体
        mHeartMsg = new Msg();
        // The user id is copied in only if a user is already logged in at this point; this Msg is
        // handed to the factory once, so a later login does not change it in this class.
        mHeartMsg.setCmd(SocketCmd.CMD_HEART_BEAT);//周期心跳
        if (UserConfig.getUser() != null) {
            mHeartMsg.setContent(UserConfig.getUser().getId());
        }
        mBindMsg = new Msg();
        mBindMsg.setCmd(SocketCmd.CMD_BIND);//登录协议
        if (UserConfig.getUser() != null) {
            mBindMsg.setContent(UserConfig.getUser().getId());
        }
        mBindMsg.setNeedConfirm(true);
        mForegroundTitle = "曹操司机";
        mForegroundContent = "曹操司机正在运行";
        // The title was just set to a non-empty value, so the service always goes foreground here;
        // the check only matters if the title is left empty.
        if (!TextUtils.isEmpty(mForegroundTitle)) {
            keepForeground();
        }
        // Checked after going foreground but before initMessenger, so an invalid port ends
        // creation without opening a socket.
        if (mSocketPort <= 0) {
            throw new RuntimeException("socket端口获取异常");
        }
        //这里进行socket平台相关属性设置

        initMessenger();

    }

    /**
     * Promotes the service to the foreground with notification id 1235; onDestroy removes it again
     * with stopForeground(true).
     */
    private void keepForeground() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mForegroundTitle)
                .setContentText(mForegroundContent)
                .build();
        startForeground(1235, notification);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which reruns
     * onCreate and initMessenger; repeated startService calls, such as from getMessenger, only log
     * here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.saveToLog(logDir, " socket service onStartCommand", "msg.txt");
        return START_STICKY;
    }

    /**
     * 初始化Messager对象
     */
    private void initMessenger() {
        // On the first call the address must be set before initSocket opens the connection, and
        // auto-reconnect is turned on afterwards; if a Messenger survives from an earlier service
        // instance, it is fetched from the factory again and only auto-reconnect is re-enabled,
        // without a new initSocket.
        if (messenger == null) {
            messenger = MessengerFactory.getInstance(mHeartBeatInterval, mHeartMsg,
                    messengerListener, getApplicationContext());
            messenger.setAddress(mSocketHost, mSocketPort);
            messenger.initSocket();
            messenger.setAutoReconnect(true);
        } else {
            messenger = MessengerFactory.getInstance(mHeartBeatInterval, mHeartMsg,
                    messengerListener, getApplicationContext());
            messenger.setAutoReconnect(true);
        }
    }


    /**
     * When no Messenger exists it starts the service from the activity returned by
     * BaseActivity.peek(), if any, but still returns the current value: startService only
     * schedules onCreate, so the result is null on that call and callers need to handle null and
     * ask again.
     */
    public static Messenger getMessenger() {
        if (messenger == null) {
            if (BaseActivity.peek() != null) {
                BaseActivity.peek().startService(new Intent(BaseActivity.peek(), SocketService.class));
            }
        }
        return messenger;
    }

    /**
     * Each callback posts to mHandler and forwards a Message to SocketManager.receiveHander; any
     * exception from that send, such as a NullPointerException while receiveHander is not yet set,
     * is caught and printed.
     */
    private MessengerListener messengerListener = new MessengerListener() {
        @Override
        public void onSuccessSended(final Msg msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SEND_SUCCESS, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFailedSended(final Msg msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SEND_FAILED, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onMsgReceived(final Msg msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_RECEIVERD_MSG, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onConnected() {
            // Logged both before posting and inside the Runnable, so the log shows when the
            // callback fired and when it was forwarded.
            L.saveToLog(logDir, "onConnected:socket connect success", "msg.txt");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    L.saveToLog(logDir, "onConnected: send to client", "msg.txt");
                    // Connection-state events carry no Msg, so the Message holds only its what
                    // code.
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTED, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSocketDisConnected() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_DISCONNECTED, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSocketConnecting() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTING, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onReceiveTimeOut(final Msg msg) {
            L.saveToLog(logDir, "onReceiveTimeOut:messengerListener callback run", "msg.txt");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    L.saveToLog(logDir, "onReceiveTimeOut:send to client", "msg.txt");
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_MSG_REVEIVE_TIMEOUT, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onReadException() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_READ_EXCEPTION, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification, then closes the socket and clears the static field, so a later
        // onCreate takes the first branch of initMessenger and connects afresh.
        stopForeground(true);
        L.saveToLog(logDir, " socket service onDestroy", "msg.txt");
        if (messenger != null) {
            messenger.closeSocket();
            messenger = null;
        }
    }
}
