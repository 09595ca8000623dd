/*
 * Lifecycle states of a Messenger connection, as returned by getStatus.
 */
package cn.belvivo.taxidriver.socket.lib_socket.message;

public enum SocketConnectionStatus{
    STATUS_CONNECTED,
    STATUS_CONNECTING,
    STATUS_DISCONNECTED,
    STATUS_READ_EXCEPTION
}
