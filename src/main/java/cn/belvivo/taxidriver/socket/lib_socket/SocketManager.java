/*
 * Client-side front end of a socket connection that runs inside SocketService: it stores the
 * connection settings, starts the service and sends messages through the service's messenger.
 * Replies come back as Android Messages to a static Handler. The Handler looks up each reply's id
 * among the pending MsgCallbacks in a shared map, or else offers the message to the registered
 * MsgListeners. When the service reports a connection, the bind message is resent with a fresh id
 * and the current user id, and the new status goes to a single ConnectionStatusListener. init must
 * run before sendMsg or isSocketProcessAlive, because it creates the callback map, the handler and
 * the stored context.
 */
package cn.belvivo.taxidriver.socket.lib_socket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.socket.lib_socket.listener.MsgListener;
import cn.belvivo.taxidriver.socket.lib_socket.message.SocketConnectionStatus;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.socket.lib_socket.msg.MsgCallback;
import cn.belvivo.taxidriver.socket.lib_socket.service.SocketService;
import cn.belvivo.taxidriver.socket.lib_socket.statusChangeListener.ConnectionStatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketManager {
    public static final String TAG = "SocketManager";
    // 发送消息的回调集合
    private static ConcurrentHashMap<Long, MsgCallback> sendCallbackMap;
    // 监听特定类型消息的监听器集合
    private static HashSet<MsgListener> msgListenerList = new HashSet<>();
    // 监听特定类型的监听集合
    private static ArrayList<Integer> listeningTypeList = new ArrayList<>();
    // 监听类型与对应监听器的集合
    private static HashMap<Integer, MsgListener> msgListenerHashMap = new HashMap<>();
    private static SocketManager mInstance;
    // 接收消息的handler
    public static Handler receiveHander;
    // 绑定用户，绑定UID
    private Msg mBindMsg;
    /**
     * Receives the result of each bind message. It is stored in sendCallbackMap under the bind
     * message's current id.
     */
    private MsgCallback mBindMsgCallBack;
    // 心跳机制(可选)
    private Msg mHeartMsg;
    private long mHeartBeatInterval;
    // context用application
    private Context mContext;
    // 服务器地址
    private String mServer;
    // 服务器端口
    private int mPort;
    // 协议头长度
    private int mProtocolHeadLength;
    // 单线程执行器
    private ExecutorService singleExecutor;
    // socket状态改变的回调
    private ConnectionStatusListener connectionListener;

    // tcp链接状态
    private SocketConnectionStatus socketStatus = SocketConnectionStatus.STATUS_DISCONNECTED;


    private String foregroundTitle;
    private String foregroundContent;
    private String foregroundTicker;
    /**
     * Name of the SharedPreferences file and the key under which setAppVersion stores the padded
     * version string.
     */
    public static final String SP_SOCKET = "SP_SOCKET";
    public static final String KEY_APPVERSION_NAME = "KEY_APPVERSION_NAME";

    private SocketManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SocketManager getInstance() {
        if (mInstance == null) {
            mInstance = new SocketManager();
        }

        return mInstance;
    }


    /**
     * Stays null if the static block cannot read the process name.
     */
    private static File logDir;

    static {
        // 日志目录按当前进程名区分
        final File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
        // Reads the first line of /proc/<pid>/cmdline to get the process name, and trim strips the
        // trailing NUL characters. Each process that loads this class therefore logs to its own
        // folder under external storage.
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
     * 初始化
     *
     * @param context             用application
     * @param server              服务器地址
     * @param port                端口
     * @param protocolHeadLength  协议头长度
     * @param heartBeatInterval   心跳周期
     * @param heartMsg            心跳消息
     * @param bindMsg             绑定用户
     * @param bindMsgCallback     绑定用户回调
     */
    public void init(Context context, String server, int port, int protocolHeadLength, long heartBeatInterval,
                     Msg heartMsg, Msg bindMsg, MsgCallback bindMsgCallback) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
        mServer = server;
        mPort = port;
        mProtocolHeadLength = protocolHeadLength;
        mHeartBeatInterval = heartBeatInterval;
        mHeartMsg = heartMsg;
        mBindMsg = bindMsg;
        mBindMsgCallBack = bindMsgCallback;

        // The map is static and is created only once, so calling init again keeps any callbacks
        // that are still pending.
        if (sendCallbackMap == null) {
            sendCallbackMap = new ConcurrentHashMap<>();
        }
        // 初始化消息接收监听
        initReceiveHandler();

        singleExecutor = Executors.newSingleThreadExecutor();
        // 开启service
        context.startService(new Intent(context, SocketService.class));
    }

    /**
     * Stores the title, content and ticker text meant for the service's foreground notification.
     */
    public void setServiceForeground(String foregroundTitle, String foregroundContent, String foregroundTicker) {
        this.foregroundTitle = foregroundTitle;
        this.foregroundContent = foregroundContent;
        this.foregroundTicker = foregroundTicker;
    }

    public void setSocketConnectListener(ConnectionStatusListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Restarts the connection by closing the socket and then reopening it through the service's
     * messenger. Does nothing when the service has not yet published a messenger.
     */
    public void initSocketAgain() {
        if (SocketService.getMessenger() != null) {
            SocketService.getMessenger().closeSocket();
            SocketService.getMessenger().initSocket();
        }

    }

    /**
     * 发送消息，传入Msg和回调
     *
     * @param msg         消息数据
     * @param msgCallback 消息回调
     */
    public void sendMsg(final Msg msg, final MsgCallback msgCallback) {
        // messenger为空时直接回调前端socket链接出错
        if (SocketService.getMessenger() == null) {
            // The failure callback fires synchronously here, before any reply can arrive, so the
            // caller is told at once when the service is not running.
            if (msgCallback != null) {
                msgCallback.sendFailedCallback(msg);
            }
            return;
        }

        // 回调队列大于200时，直接释放队列
        if (sendCallbackMap != null && sendCallbackMap.size() > 200) {
            // Once more than 200 callbacks are waiting (for example 201), the map is swapped for
            // an empty one. Replies to those earlier messages then find no callback and fall
            // through to the listeners.
            sendCallbackMap = new ConcurrentHashMap<>();
        }

        if (SocketService.getMessenger() == null) {
            if (msgCallback != null) {
                msgCallback.sendFailedCallback(msg);
            }
            return;
        }

        try {
            // Hands the message to the service's messenger. Any exception is reported through
            // sendFailedCallback, and in that case the callback is not stored.
            SocketService.getMessenger().sendMessageOnThread(msg);
        } catch (Exception e) {
            if (msgCallback != null) {
                msgCallback.sendFailedCallback(msg);
            }
            e.printStackTrace();
            return;
        }

        // The callback is stored only after the hand-off succeeds, keyed by msg.getId(). A later
        // message with the same id replaces the earlier callback. The handler removes the callback
        // on a reply or a failure, but only reads it on send-success or timeout.
        if (msgCallback != null) {
            // 通知成功后加入回调队列
            sendCallbackMap.put(msg.getId(), msgCallback);
        }
    }

    /**
     * tcp链接建立后，发送绑定用户的消息
     */
    private void sendBindMsg() {
        // Does nothing when init was given no bind message.
        if (mBindMsg != null) {
            // Removes the callback stored under the previous id before refreshId changes it, so
            // each reconnect leaves at most one bind callback in the map.
            sendCallbackMap.remove(mBindMsg.getId());
            // 每次发送的消息需要有唯一id
            mBindMsg.refreshId();
            try {
                // Puts the current user's id into the message. If reading the user throws, the
                // exception is only printed and the message is sent with its previous content.
                mBindMsg.setContent(UserConfig.getUser().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SocketService.getMessenger() == null) {
                if (mBindMsgCallBack != null) {
                    mBindMsgCallBack.sendFailedCallback(mBindMsg);
                }
                return;
            }
            try {
                // The callback is stored right after the send call, inside the same try, so it is
                // skipped when sending throws.
                SocketService.getMessenger().sendMessageOnThread(mBindMsg);
                if (mBindMsgCallBack != null) {
                    sendCallbackMap.put(mBindMsg.getId(), mBindMsgCallBack);
                }
            } catch (Exception e) {
                if (mBindMsgCallBack != null) {
                    mBindMsgCallBack.sendFailedCallback(mBindMsg);
                }
                L.saveToLog(logDir, "onConnected: send bind msg failed", "msg.txt");
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Message for the service. replyTo points back at receiveHander so that answers reach
     * the handler below, and the Msg, when given, travels as a Parcelable under the key "data".
     */
    private Message getMessage(int messageType, Msg msg) {
        Message message = new Message();
        // 通知service回复的handler
        message.replyTo = new Messenger(receiveHander);
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", msg);
            message.setData(bundle);
        }

        message.what = messageType;
        return message;
    }

    /**
     * Returns the live static map, not a copy, so changes made by a caller affect the handler's
     * lookups.
     */
    public ConcurrentHashMap<Long, MsgCallback> getSendCallbackMap() {
        return sendCallbackMap;
    }


    /**
     * 初始化接收消息handler
     */
    private void initReceiveHandler() {
        // A Handler built with no arguments binds to the Looper of the thread that calls init.
        // Every status change, reply and failure from the service, and every listener call,
        // therefore runs on that thread.
        receiveHander = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Msg msg = null;
                if (message != null && message.getData() != null) {
                    Bundle bundle = message.getData();
                    // The class loader must be set before getParcelable, so that the Bundle can
                    // rebuild the Msg written by the service.
                    bundle.setClassLoader(getClass().getClassLoader());
                    msg = bundle.getParcelable("data");
                }
                switch (message.what) {
                    // 正在连接
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTING:
                        socketStatus = SocketConnectionStatus.STATUS_CONNECTING;
                        if (connectionListener != null) {
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    // 已连接
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTED:
                        // 建立链接后发送绑定消息给服务器
                        L.saveToLog(logDir, "onConnected: client send bind msg to server", "msg.txt");
                        // The bind message is sent before the status changes to connected. The
                        // listener therefore hears about the connection only after the bind
                        // request has been handed off.
                        sendBindMsg();
                        socketStatus = SocketConnectionStatus.STATUS_CONNECTED;
                        if (connectionListener != null) {
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    // 收到消息
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_RECEIVERD_MSG:
                        if (msg != null) {
                            MsgCallback callback;
                            // A reply whose id matches a pending send removes and consumes that
                            // callback. A second reply with the same id then goes to the listeners
                            // instead.
                            callback = sendCallbackMap.remove(msg.getId());
                            if (callback != null) {
                                callback.sendReplySuccessCallback(msg);
                            } else {
                                // 如果没有回调从listener中获取
                                for (MsgListener listener : msgListenerList) {
                                    try {
                                        // Listeners are tried in HashSet order, which is not
                                        // registration order. The first listener that returns true
                                        // stops the loop, and a listener that throws is logged and
                                        // skipped.
                                        if (listener.onMsgReceived(msg)) {
                                            break;
                                        }
                                    } catch (Exception e) {
                                        L.e("socket", "listener回调抛异常");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        break;
                    // 发送成功
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SEND_SUCCESS:
                        if (msg != null) {
                            MsgCallback msgcallback;
                            // Send success only reads the callback and leaves it in the map, so
                            // the same callback can still receive the reply or a timeout.
                            msgcallback = sendCallbackMap.get(msg.getId());
                            if (msgcallback != null) {
                                msgcallback.sendSuccess(msg);
                            }
                        }
                        break;
                    // 发送失败
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SEND_FAILED:
                        if (msg != null) {
                            MsgCallback msgcallback;
                            // A failure removes the callback, so it fires at most once for that
                            // id.
                            msgcallback = sendCallbackMap.remove(msg.getId());
                            if (msgcallback != null) {
                                msgcallback.sendFailedCallback(msg);
                            }
                        }
                        break;
                    // 接收超时
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SOCKET_MSG_REVEIVE_TIMEOUT:
                        L.saveToLog(logDir, "onReceiveTimeOut:client received", "msg.txt");
                        if (msg != null) {
                            MsgCallback msgcallback;
                            // A timeout also leaves the callback in the map. It stays there until
                            // a reply, a send failure, a read exception or the reset at 200
                            // entries removes it.
                            msgcallback = sendCallbackMap.get(msg.getId());
                            if (msgcallback != null) {
                                L.saveToLog(logDir, "onReceiveTimeOut:msg timeout callback running", "msg.txt");
                                msgcallback.receiveTimeOut(msg);
                            }
                        }
                        break;
                    // 服务器断开
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SOCKET_DISCONNECTED:
                        socketStatus = SocketConnectionStatus.STATUS_DISCONNECTED;
                        if (connectionListener != null) {
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    // 读取异常
                    case SocketService.WHAT_SERVER_SEND_TO_CLINET_SOCKET_READ_EXCEPTION:
                        // Every pending callback gets onReadException, and then the map is
                        // emptied, so no callback survives a read error.
                        Set<Long> set = sendCallbackMap.keySet();
                        for (Long l : set) {
                            sendCallbackMap.get(l).onReadException();
                        }
                        sendCallbackMap.clear();
                        socketStatus = SocketConnectionStatus.STATUS_READ_EXCEPTION;
                        if (connectionListener != null) {
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(message);
            }
        };
    }

    /**
     * Returns the status last reported by the service through the handler; it starts as
     * disconnected before any report arrives.
     */
    public SocketConnectionStatus getSocketStatus() {
        return socketStatus;
    }

    /**
     * 注册监听
     *
     * @param listener 监听器
     * @param types    (监听类型)
     */
    public void registMsgListener(MsgListener listener, Integer types) {
        // Registrations are keyed by type: a second registration for a type already present is
        // ignored, even with a different listener. A listener registered for two types is stored
        // once in msgListenerList because that is a HashSet. The handler ignores types when
        // dispatching and offers each message to every listener in the set.
        if (!listeningTypeList.contains(types)) {
            listeningTypeList.add(types);
            msgListenerList.add(listener);
            msgListenerHashMap.put(types, listener);
        }
    }

    /**
     * 取消注册监听
     *
     * @param listener (监听实例)
     * @param types    (监听类型)
     */
    public void unregistMsgListener(MsgListener listener, Integer types) {
        // 既然移除了Listener那么他相应的监听类型也应移除
        listeningTypeList.remove(types);
        // Takes the listener out of the dispatch set whatever types it was registered for, then
        // removes the given type's entry from the map.
        msgListenerList.remove(listener);
        // listener和types已经重复因此两者都应该移除
        msgListenerHashMap.remove(types);
    }

    /**
     * 取消注册监听
     *
     * @param types (监听类型)
     */
    public void unregistMsgListener(Integer types) {
        // Removes the type first. The listener leaves the dispatch set only if one was mapped to
        // this type.
        listeningTypeList.remove(types);
        MsgListener removed = msgListenerHashMap.get(types);
        if (removed != null) {
            msgListenerList.remove(removed);
            // listener和types已经重复因此两者都应该移除
            msgListenerHashMap.remove(types);
        }
    }

    /**
     * 设置app版本号，不足8个字符时用空格补齐
     *
     * @param context                    上下文
     * @param appVersion                 版本号
     * @throws RuntimeException 版本号超过8个字符
     */
    public static void setAppVersion(Context context, String appVersion) throws RuntimeException {
        // Only versions longer than 8 characters are rejected; null and empty strings pass this
        // check.
        if (!TextUtils.isEmpty(appVersion) && appVersion.length() > 8) {
            throw new RuntimeException("版本长度不能超过8个字符");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_SOCKET, Context.MODE_PRIVATE);
        if (appVersion != null) {
            StringBuilder b = new StringBuilder(appVersion);
            // Pads with spaces to exactly 8 characters, so "1.2.3" (5 characters) gets 3 spaces.
            // An empty string stays empty because the loop needs a length above 0, and null is
            // stored as null.
            while (b.length() > 0 && b.length() < 8) {
                b.append(" ");
            }
            appVersion = b.toString();
        }
        // commit writes synchronously, so the value is on disk before the method returns.
        sharedPreferences.edit().putString(KEY_APPVERSION_NAME, appVersion).commit();
    }

    /**
     * Throws unless init has stored a context.
     */
    public boolean isSocketProcessAlive() {
        if (mContext == null) {
            throw new RuntimeException("socket 模块没有init");
        }
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 running services and returns true as soon as one runs in the process
        // named after the package plus ":remote".
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : runningService) {
            String pullProcessName = service.process;
            if (pullProcessName.equalsIgnoreCase(mContext.getPackageName() + ":remote")) {
                return true;
            }
        }
        return false;
    }
}
