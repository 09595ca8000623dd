/*
 * Keeps one long-lived TCP connection: initSocket starts a thread that connects, starts a
 * heartbeat scheduler and then blocks reading frames, while a single-thread executor writes
 * outgoing frames. The shared status field gates each step: initSocket starts only from
 * DISCONNECTED, sendMessage writes only when CONNECTED, and reconectIfAutoConect tears down only
 * when status is not already DISCONNECTED. Read and write failures both end in
 * reconectIfAutoConect, which closes the socket, notifies the MessengerListener and, with
 * auto-reconnect on, schedules initSocket. Messages needing confirmation wait in a deque until a
 * reply with the same id arrives or a checker thread reports a timeout.
 */
package cn.belvivo.taxidriver.socket.lib_socket.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.socket.lib_socket.SocketManager;
import cn.belvivo.taxidriver.socket.lib_socket.listener.MessengerListener;
import cn.belvivo.taxidriver.socket.lib_socket.listener.MsgListener;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.socket.lib_socket.utils.EncryptUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements Runnable so that initSocket can hand the instance itself to a new connection thread;
 * run() is that thread's body and is not meant for callers.
 */
public class MessengerFactory implements Messenger, Runnable {

	/**
	 * A confirmed message counts as unanswered once more than 10000 ms have passed since its
	 * write; the checker polls every 2000 ms, so a timeout is reported roughly 10 to 12 seconds
	 * after sending.
	 */
	public static final long RECEIVE_TIME_OUT = 10 * 1000;
	/**
	 * Delays used by autoReconnectSocket: 10 s before checking the network again when it is down,
	 * and 1 s before calling initSocket when it is up.
	 */
	public static final long AUTOINIT_SOCKET_NO_NETWORK_TIME = 10000;
	public static final long AUTOINIT_SOCKET_TIME = 1000;
	private static final String TAG_MSG = "_CAOCAO_SOCKET_MSG";
	private static final String TAG = "_CAOCAO_SOCKET";
	private static final String TAG_RECEIVE = "_CAOCAO_SOCKET_MSG_RECEIVE";
	private static final String TAG_SEND = "_CAOCAO_SOCKET_MSG_SEND";

	private static final byte[] EMPTY_DATA = new byte[0];
	private static File logDir;
	private static Charset CHARSET;
	private static Messenger instance;

	static {
		// Reads this process's name to build a per-process log directory on external storage; if
		// the read fails, logDir stays null.
		File cmdLineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
		try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(cmdLineFile))) {
			String processName = mBufferedReader.readLine().trim();
			logDir = new File(Environment.getExternalStorageDirectory(),
					String.format("caocao/%s/socket",processName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		CHARSET = Charset.forName("UTF-8");
	}

	private SocketConnectionStatus status = SocketConnectionStatus.STATUS_DISCONNECTED;
	/**
	 * These are static, so each getInstance call replaces the heartbeat interval, heartbeat
	 * message and listener used by the one shared instance.
	 */
	private static int mHeartBeatInterval;
	private static Msg mHeartMsg;
	private static MessengerListener mMessengerListener;
	private static ArrayList<MsgListener> msgListeners;
	private static ExecutorService sendMsgExecutor;
	private String host;
	private int port;
	private Socket socket;
	private DataInputStream dataInputStream;
	private DataOutputStream dataOutputStream;
	/**
	 * Raw socket stream used for payload bytes, while header fields are read through
	 * dataInputStream, which wraps a stream from the same socket.
	 */
	private InputStream socketInputScreem;
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so getInstance
	 * must first run on a thread that has one; the reconnect runnables execute there.
	 */
	private Handler heartBeatHandler = new Handler();
	private Handler reconnectHandler = new Handler();
	private Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			autoReconnectSocket();
		}
	};
	private static Context mContext;

	/**
	 * Heartbeat body run by scheduledHExecutorService: it stamps the current user's id into the
	 * shared heartbeat message when a user is set, then queues it like any other send.
	 */
	private Runnable sendCmdRunnable = new Runnable() {

		@Override
		public void run() {
			L.i(TAG, "发送心跳");
			if (UserConfig.getUser() != null)
				mHeartMsg.setContent(UserConfig.getUser().getId());
			sendMessageOnThread(mHeartMsg);
		}
	};
	/**
	 * Retries since the last successful connect or closeSocket: autoReconnectSocket adds one, and
	 * run() and closeSocket reset it to 0.
	 */
	private int reConnentCount = 0;
	/**
	 * Holds messages sent with needConfirm until answered; it is a blocking deque because the
	 * send, read and checker threads all touch it.
	 */
	private LinkedBlockingDeque sendedMsgs;
	private boolean autoConnect;
	private ScheduledExecutorService scheduledHExecutorService;
    private long socketReadTime;
    private long lastMsgReceiveTime;
    private ExecutorService checkReceiveExecutor;
	/**
	 * Loops on checkReceiveExecutor: every 2 s it removes each tracked message older than
	 * RECEIVE_TIME_OUT and reports it once through onReceiveTimeOut. For example, a message sent
	 * at t=0 and seen at t=10.5 s is reported and removed. Only an exception, such as an interrupt
	 * during sleep, ends the loop.
	 */
	private Runnable checkReceiveTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    L.saveToLog(logDir, "check timeOut" + ":receive time out msg", "msg.txt");
                    long currentTime = System.currentTimeMillis();
                    Iterator iterator = sendedMsgs.iterator();
                    while (iterator.hasNext()) {
                        Msg msg = (Msg) iterator.next();
                        if (currentTime - msg.getSendedTime() > RECEIVE_TIME_OUT) {
                            L.saveToLog(logDir, "check timeOut" + ":" + msg.toString(), "msg.txt");
                            mMessengerListener.onReceiveTimeOut(msg);
                            iterator.remove();
                        }
                    }
                    Thread.sleep(2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set by closeSocket during a connect, so that run() drops the new socket right after
     * connecting instead of entering the read loop.
     */
    private boolean socketNeedClose;
    private String reqToken;
    private String userPhone;

	/**
	 * Called once, by getInstance; it starts the timeout checker at once, and the checker runs
	 * regardless of connection state.
	 */
	private MessengerFactory() {

		if (sendMsgExecutor == null) {
			sendMsgExecutor = Executors.newSingleThreadExecutor();
		}

		if (sendedMsgs == null) {
			sendedMsgs = new LinkedBlockingDeque();
		} else {
			sendedMsgs.clear();
		}

		checkReceiveExecutor = Executors.newSingleThreadExecutor();
		checkReceiveExecutor.execute(checkReceiveTimeOutRunnable);
	}

	private static String mAppVersion;
	/**
	 * Each call, even after the instance exists, overwrites the static heartbeat settings,
	 * listener and context and reloads the app version string, so later sends use the latest
	 * caller's values.
	 */
	public static Messenger getInstance(long mHeartBeatInterval,
										Msg mHeartMsg,
										MessengerListener mMessengerListener,
										Context context) {
		mContext = context;
		MessengerFactory.mHeartBeatInterval = (int) mHeartBeatInterval;
		MessengerFactory.mHeartMsg = mHeartMsg;
		MessengerFactory.mMessengerListener = mMessengerListener;
		if (instance == null) {
			instance = new MessengerFactory();
		}
		SharedPreferences sp = context.getSharedPreferences(SocketManager.SP_SOCKET, Context.MODE_PRIVATE);
		mAppVersion = sp.getString(SocketManager.KEY_APPVERSION_NAME,null);
		return instance;
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean isNetConnected() {
		// Depends on mContext being set by getInstance; the network counts as up only when an
		// active network exists and reports itself available.
		boolean isConnect = false;
		ConnectivityManager connectivity =
				(ConnectivityManager) mContext.getApplicationContext().
						getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
				isConnect = true;
		}
        L.i(TAG, "检查网络" + (isConnect ? "已连接" : "断开"));
		return isConnect;
	}

	/**
	 * Acts only while DISCONNECTED with auto-reconnect on. It removes any pending retry so that
	 * only one is queued. With a network it calls initSocket after 1 s; without one it re-runs
	 * itself after 10 s, so offline retries repeat every 10 s, each adding one to reConnentCount.
	 */
	private void autoReconnectSocket() {

		if (status == SocketConnectionStatus.STATUS_DISCONNECTED &&
				autoConnect) {
			reconnectHandler.removeCallbacks(reconnectRunnable);
			reConnentCount++;
			if (isNetConnected()) {
				L.i(TAG, "有网络，立刻重连Socket， initSocket");
				L.saveToLog(logDir, "有网络，立刻重连Socket， initSocket", "msg.txt");
				reconnectHandler.postDelayed(delayInitSocketRunnable, AUTOINIT_SOCKET_TIME);
			} else {
				L.i(TAG, "无网络，10秒后自动重连Socket， autoReconnectSocket");
				L.saveToLog(logDir, "无网络，10秒后自动重连Socket， autoReconnectSocket", "msg.txt");
				reconnectHandler.postDelayed(reconnectRunnable, AUTOINIT_SOCKET_NO_NETWORK_TIME);
			}
		}
	}

	/**
	 * Before a new connect, drops the stream references and cancels queued retries so that a stale
	 * retry cannot start a second connect, then closes the socket.
	 */
	private void closeOldSocketIfNecessary() {

		if (socket != null &&
				!socket.isClosed()) {

			try {
				L.i(TAG, "关闭原来的SOCKET");
				L.saveToLog(logDir, "关闭原来的SOCKET", "msg.txt");
				// 让系统进行资源回收
				socketInputScreem = null;
				dataInputStream = null;
				dataOutputStream = null;

				if (reconnectHandler != null) {
					reconnectHandler.removeCallbacks(delayInitSocketRunnable);
					reconnectHandler.removeCallbacks(reconnectRunnable);
				}

				socket.close();
				socket = null;
            } catch (Exception e) {
                L.saveToLog(logDir, "closeOldSocketIfNecessary error:" + e.getMessage(), "msg.txt");
                L.e(e);
            }
		}
	}

	@Override
	public void closeSocket() {
        L.i(TAG, "关闭socket");
		// A connect in flight is flagged so that run() discards its socket; setting status to
		// DISCONNECTED below also makes reconectIfAutoConect skip its teardown and retry.
		if (status == SocketConnectionStatus.STATUS_CONNECTING) {
			socketNeedClose = true;
		}
		reConnentCount = 0;
		// Turns auto-reconnect off, so callers must call setAutoReconnect(true) again before
		// initSocket to get automatic retries back.
		autoConnect = false;

		if (scheduledHExecutorService != null) {
			scheduledHExecutorService.shutdownNow();
		}

		if (reconnectHandler != null) {
			reconnectHandler.removeCallbacks(delayInitSocketRunnable);
			reconnectHandler.removeCallbacks(reconnectRunnable);
		}

		status = SocketConnectionStatus.STATUS_DISCONNECTED;

		try {
			// 让系统进行资源回收
			socketInputScreem = null;
			dataInputStream = null;
			dataOutputStream = null;
			// onSocketDisConnected fires only when a connected socket existed; closing with
			// nothing connected raises no callback.
			if (socket != null &&
					socket.isConnected()) {
				socket.close();
				socket = null;
				mMessengerListener.onSocketDisConnected();
			}
        } catch (Exception e) {
            L.saveToLog(logDir, "closeSocket error:" + e.getMessage(), "msg.txt");
            e.printStackTrace();
        }
	}

	@Override
	public SocketConnectionStatus getStatus() {
		return status;
	}

	@Override
	public void initSocket() {
		// Status becomes CONNECTING before the thread starts, so a repeated call during the
		// connect is ignored.
		if (SocketConnectionStatus.STATUS_DISCONNECTED == status) {
			// 真正与服务器建立长连接
			L.i(TAG, "初始化SOCKET");
			L.saveToLog(logDir, "初始化SOCKET", "msg.txt");
			closeOldSocketIfNecessary();

			status = SocketConnectionStatus.STATUS_CONNECTING;
			Thread thread = new Thread(this);
			thread.setName(getClass().getSimpleName());
			thread.start();
		}
	}

	/**
	 * Kept in a field so that removeCallbacks in closeSocket and closeOldSocketIfNecessary can
	 * cancel the same instance that autoReconnectSocket posted.
	 */
	private Runnable delayInitSocketRunnable = new Runnable() {
		@Override
		public void run() {
			initSocket();
		}
	};

	@Override
	public void sendMessageOnThread(final Msg msg) {
		// All sends pass through one single-thread executor, so frames are written one at a time
		// in call order and never interleave on the stream.
		sendMsgExecutor.execute(new Runnable() {

			@Override
			public void run() {
				sendMessage(msg);
			}
		});
	}

	/**
	 * Writes one frame: an optional version prefix, then cmd (2 bytes), the confirm flag (1), id
	 * (8), payload length (4) and timestamp (8), all big-endian, followed by the payload. For
	 * example, content "ab" gives a 23-byte header plus 2 payload bytes.
	 */
	private void sendMessage(final Msg msg) {
		// 先检查状态
		if (status == SocketConnectionStatus.STATUS_CONNECTED) {
            L.saveToLog(logDir, "sendmessage", "msg.txt");
			try {
				msg.setTimeStamp(System.currentTimeMillis());
				byte[] data = EMPTY_DATA;

				// 新版本需要APP版本号
				if (!TextUtils.isEmpty(mAppVersion)) {
					// The prefix has no length field: the UTF-8 bytes of "v" plus the version go
					// straight before the header, and are omitted when no version was stored.
					dataOutputStream.write(("v"+mAppVersion).getBytes(CHARSET));
				}

				dataOutputStream.writeShort(msg.getCmd());
				if (msg.isNeedConfirm()) {
                    dataOutputStream.writeByte(1);
                } else {
                    dataOutputStream.writeByte(0);
				}

				dataOutputStream.writeLong(msg.getId());

				// Empty or null content sends a zero-length payload; otherwise length is taken
				// from the byte array, whose size EncryptUtil.encrypt cannot change.
				if (!TextUtils.isEmpty(msg.getContent())) {
					data = msg.getContent().getBytes(CHARSET);
					EncryptUtil.encrypt(data);
				}

				msg.setLength(data.length);
				// 数据长度
				dataOutputStream.writeInt(data.length);

				dataOutputStream.writeLong(msg.getTimeStamp());
				dataOutputStream.write(data);
				dataOutputStream.flush();
				mMessengerListener.onSuccessSended(msg);

					// Tracking starts only after a successful flush, so the 10 s timeout is
					// measured from the actual write.
					if (msg.isNeedConfirm()) {
					msg.setSendedTime(System.currentTimeMillis());
					sendedMsgs.add(msg);
				}

				L.saveToLog(logDir, "Send:" + msg.toString(), "msg.txt");
				L.i(TAG_SEND, msg.toString());
			} catch (Exception e) {
                L.saveToLog(logDir, "sendmessage error:" + e.getMessage(), "msg.txt");
				mMessengerListener.onFailedSended(msg);
				reconectIfAutoConect();
			}
		} else {
            // Nothing is queued for later; when not connected, the message is reported failed at
            // once.
            L.saveToLog(logDir, "sendmessage status error:" + status, "msg.txt");
			mMessengerListener.onFailedSended(msg);
		}
	}

	@Override
	public void setAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void setAutoReconnect(boolean autoReconnect) {
		autoConnect = autoReconnect;
	}

	public int getReConnentCount() {
		return reConnentCount;
	}

	@Override
	public void run() {

		try {
			socket = new Socket();
			// The connect timeout is twice the heartbeat interval; for example, a 20000 ms
			// interval allows 40000 ms.
			socket.connect(
					new InetSocketAddress(InetAddress.getByName(host), port),
				    2 * mHeartBeatInterval);

			if (!socket.isConnected()) {
				throw new Exception();
			}

			// closeSocket ran during the connect, so this socket is discarded; finally then finds
			// status DISCONNECTED and does not retry.
			if (socketNeedClose) {
				socketNeedClose = false;
				if (socket != null) {
					socket.close();
					socket = null;
				}
				return;
			}

			// The read timeout is 2.5 heartbeat intervals (50000 ms for 20000 ms). If nothing, not
			// even a heartbeat reply, arrives within that time, the blocking read throws and the
			// connection is rebuilt.
			socket.setKeepAlive(true);
			// 设置从主机读取数据超时（超过这个值还没有读取到数据）
			socket.setSoTimeout((int) (2.5 * mHeartBeatInterval));

			socketInputScreem = socket.getInputStream();
			dataInputStream = new DataInputStream(socket.getInputStream());

			dataOutputStream = new DataOutputStream(socket.getOutputStream());

			// Both streams are assigned before status becomes CONNECTED, because sendMessage
			// writes as soon as it sees CONNECTED.
			status = SocketConnectionStatus.STATUS_CONNECTED;
			mMessengerListener.onConnected();
			//检测一次成功后就将重连次数归零
			reConnentCount = 0;

			// 发送心跳 2秒后开始，之后按心跳间隔发给服务器
			if (scheduledHExecutorService != null) {
				// Stops any heartbeat left from an earlier connection, then starts one that fires
				// after 2000 ms and then mHeartBeatInterval ms after each run ends.
				scheduledHExecutorService.shutdown();
			}
			scheduledHExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledHExecutorService.scheduleWithFixedDelay(sendCmdRunnable, 2000,
                    mHeartBeatInterval, TimeUnit.MILLISECONDS);
			// 开始读取数据
			processInputStream();

        } catch (Exception e) {
            L.saveToLog(logDir, e.getMessage(), "msg.txt");
            L.e(TAG, e);

        } catch (Error e) {
            L.saveToLog(logDir, e.getMessage(), "msg.txt");
            L.e(TAG, e);

        } finally {
            // a close asked for while this attempt was connecting is spent with it
            socketNeedClose = false;
            // Every exit from run(), normal or not, goes through teardown; the teardown is skipped
            // when closeSocket has already set DISCONNECTED.
            reconectIfAutoConect();
        }
    }

	/**
	 * Shared teardown for read errors, write errors and the end of run(). The first caller
	 * switches status to DISCONNECTED and notifies; a later caller finding DISCONNECTED returns
	 * without notifying again.
	 */
	private void reconectIfAutoConect() {

		if (status == SocketConnectionStatus.STATUS_DISCONNECTED) {
            L.i("socket______", "socket状态为断开");
            L.saveToLog(logDir, "socket状态为断开", "msg.txt");
            return;
        } else {
            status = SocketConnectionStatus.STATUS_DISCONNECTED;
        }

		if (socket != null && !socket.isClosed()) {
            L.i("socket______", "关闭socket");
            L.saveToLog(logDir, "关闭socket", "msg.txt");
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                L.saveToLog(logDir, "关闭socket error:" + e.getMessage(), "msg.txt");
				e.printStackTrace();
			}
		}

		mMessengerListener.onSocketDisConnected();

		if (scheduledHExecutorService != null) {
			scheduledHExecutorService.shutdownNow();
			scheduledHExecutorService = null;
		}

		// 重连socket
		if (autoConnect) {
			L.i("socket______", "自动重连socket");
			L.saveToLog(logDir, "自动重连socket", "msg.txt");
			autoReconnectSocket();
		}
	}

	/**
	 * 读取消息
	 *
	 * @throws Exception
	 */
	private void processInputStream() throws Exception {
		// Any Throwable, including a read timeout, triggers onReadException and is rethrown as an
		// Exception, which ends run() and leads to teardown.
		try {
		while (socket != null &&
				((socket.isConnected()))) {
				// Incoming frames use the sent layout without the version prefix: a 23-byte header
				// read field by field, then length payload bytes.
				Msg msg = new Msg();
				// cmd 两个字节
				msg.setCmd(dataInputStream.readShort());
				// need ack  1个字节
				msg.setNeedConfirm(dataInputStream.readByte() == 1);
				// id 8个字节
				msg.setId(dataInputStream.readLong());
				// 4个字节的length
				int length = dataInputStream.readInt();
				msg.setLength(length);
				// 8个字节的时间戳
				msg.setTimeStamp(dataInputStream.readLong());

				// A frame claiming more than 2097152 bytes is rejected before allocation, which
				// ends the connection through the catch below.
				if (length > 2 * 1024 * 1024) {
					throw new RuntimeException("后台发送数据过大");
				}else  {
					int readCount = 0; // 已经成功读取的字节的个数
					byte[] data = new byte[length];

					while (socket != null && (socket.isConnected())) {
						// read may return fewer bytes than asked for, so the loop offsets by
						// readCount until exactly length bytes arrive; for example, 1000 bytes may
						// come as 600 and then 400. A zero-length payload completes on the first
						// pass.
						readCount += socketInputScreem.read(data, readCount, length - readCount);

						// 如果已经读到包末尾，就处理消息并退出循环
						if (readCount == length) {
							EncryptUtil.encrypt(data);
							String msgContent = new String(data,CHARSET);
							msg.setContent(msgContent);

							L.i(TAG_RECEIVE, msg.toString());

							// A reply whose negated cmd equals the heartbeat cmd stops here: it is
							// not passed to the listener or matched against pending confirmations.
							if(-msg.getCmd() != mHeartMsg.getCmd()) {
								mMessengerListener.onMsgReceived(msg);
								checkReceiveMsg(msg);
							}
							break;
						}
					}
				}

				lastMsgReceiveTime = System.currentTimeMillis();
				L.saveToLog(logDir, "Receive:" + msg.toString(), "msg.txt");
			}
		} catch (Throwable e) {
			mMessengerListener.onReadException();
			L.saveToLog(logDir, "processInputStream error:" + e.getMessage(), "msg.txt");
			System.gc();
			throw new Exception(e);
		}
	}

	/**
	 * Removes every pending message whose id equals the received id; an id that matches nothing
	 * leaves the deque unchanged.
	 */
	private void checkReceiveMsg(Msg msg) {
		Iterator iterator = sendedMsgs.iterator();
		while (iterator.hasNext()) {
			Msg next = (Msg) iterator.next();

			if (next.getId() == msg.getId()) {
				iterator.remove();
			}
		}
	}
}
