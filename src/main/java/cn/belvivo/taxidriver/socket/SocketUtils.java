/*
 * Connects the app to the SocketManager singleton. initSocket does its work only for a logged-in
 * user. It builds the heartbeat and bind messages, sets the foreground notification, initialises
 * the manager with the configured host and port, and registers SocketListener for incoming pushes.
 * bindSocket and closeSocket start and stop SocketService. sendMsg and setSocketConnectListener
 * pass straight through to the manager.
 */
package cn.belvivo.taxidriver.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.socket.lib_socket.SocketManager;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.socket.lib_socket.msg.MsgCallback;
import cn.belvivo.taxidriver.socket.lib_socket.service.SocketService;
import cn.belvivo.taxidriver.socket.lib_socket.statusChangeListener.ConnectionStatusListener;
import cn.belvivo.taxidriver.utils.AppInfosUtil;

public class SocketUtils {
    private static final Integer LISTENER_TYPE = 1;

    private static Handler mHandle;
    private static Runnable closeSocketRunnable;

    public static void initSocket(final Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so the first call must
        // come from a thread that has one.
        if (mHandle == null) mHandle = new Handler();

        // A logged-out user gets no socket setup, since both messages need the user's id.
        if (UserConfig.isLogined()) {
            // Both messages are built once here, so they carry the user id from the time of this
            // call.
            final Msg heartMsg = MsgFactory.createHeartMsg();
            final Msg bindMsg = MsgFactory.createBindMsg();
            MsgCallback msgCallback = new MsgCallback() {
                @Override
                public void sendSuccess(Msg msg) {
                    super.sendSuccess(msg);
                    L.saveToLog(AppInfosUtil.getLogFile(), "send bind message");
                }

                @Override
                public void onReadException() {
                    super.onReadException();
                    L.saveToLog(AppInfosUtil.getLogFile(), "send bind message  onReadException");
                }

                @Override
                public void sendReplySuccessCallback(Msg msg) {
                    L.saveToLog(AppInfosUtil.getLogFile(), "send bind message success");


                }

                @Override
                public void sendFailedCallback(Msg msg) {
                    // Each failure or timeout resends the same bind message with this same
                    // callback, so retries continue until a send succeeds.
                    SocketManager.getInstance().sendMsg(bindMsg, this);
                    L.saveToLog(AppInfosUtil.getLogFile(), "send bind message failed");
                }

                @Override
                public void receiveTimeOut(Msg msg) {
                    SocketManager.getInstance().sendMsg(bindMsg, this);
                    L.saveToLog(AppInfosUtil.getLogFile(), "send bind message time out");
                }


            };

            SocketManager.getInstance().setServiceForeground("示例司机端", "示例司机端正在运行", "");

            SocketManager.getInstance().init(context.getApplicationContext(), EnvConfig.BASE_URL_SOCKET, EnvConfig.SOCKET_PORT, 0,
                    10000L, heartMsg, bindMsg, msgCallback);

            // SocketListener is registered after init, under LISTENER_TYPE.
            SocketManager.getInstance().registMsgListener(new SocketListener(), LISTENER_TYPE);
        }

    }

    public static void closeSocket(Context context) {
        // Stopping SocketService through the application context does not depend on the caller's
        // lifecycle.
        context.getApplicationContext().stopService(new Intent(context, SocketService.class));
    }

    public static void bindSocket(Context context) {
        context.getApplicationContext().startService(new Intent(context, SocketService.class));
    }

    public static void sendMsg(Msg msg, MsgCallback msgCallback) {
        // Null messages are skipped, such as the position message when no location is known.
        if (msg != null) {
            SocketManager.getInstance().sendMsg(msg, msgCallback);
        }
    }

    public static void setSocketConnectListener(ConnectionStatusListener connectStatusListener) {
        SocketManager.getInstance().setSocketConnectListener(connectStatusListener);
    }


}
