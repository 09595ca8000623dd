/*
 * Contract for one long-lived socket connection: set the address and the auto-reconnect flag, call
 * initSocket to connect, send messages asynchronously, and call closeSocket to stop, polling
 * status and the retry count meanwhile.
 */
package cn.belvivo.taxidriver.socket.lib_socket.message;

import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;

public interface Messenger {
	void setAutoReconnect(boolean autoReconnect);

	void setAddress(String host, int port);

	/**
	 * 获取SOCKET长连接状态,初始值为STATUS_DISCONNECTED
	 */
	SocketConnectionStatus getStatus();

	/**
	 * 关闭SOCKET，并重置SOCKET状态为STATUS_DISCONNECTED,关闭成功并发出onSocketDisconnected()
	 */
	void closeSocket();

	/**
	 * 初始化SOCKET长连接，如果状态处于STATUS_DISCONNECTED，则重新创建SOCKET连接(状态变为STATUS_CONNECTING)，否则不做处理
	 */
	void initSocket();

	/**
	 * 在线程里发送消息
	 */
	void sendMessageOnThread(Msg msg);

	/**
	 * 当前自动重连的次数
	 */
	int getReConnentCount();
}
