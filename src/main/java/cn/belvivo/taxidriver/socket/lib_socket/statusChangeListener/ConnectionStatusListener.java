/*
 * Defines a single callback that receives each new socket connection status.
 */
package cn.belvivo.taxidriver.socket.lib_socket.statusChangeListener;

import cn.belvivo.taxidriver.socket.lib_socket.message.SocketConnectionStatus;

/**
 * socket连接状态监听
 */

public interface ConnectionStatusListener {
    void onStatusChanged(SocketConnectionStatus status);
}
