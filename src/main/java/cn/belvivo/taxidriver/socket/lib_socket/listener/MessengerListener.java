/*
 * Callbacks a Messenger raises for connection changes, read errors, received messages, and each
 * message's send outcome or confirmation timeout.
 */
package cn.belvivo.taxidriver.socket.lib_socket.listener;

import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;

public interface MessengerListener {
    void onConnected();

    void onReadException();

    void onMsgReceived(Msg msg);

    void onSocketDisConnected();

    void onSocketConnecting();

    void onReceiveTimeOut(Msg msg);

    void onFailedSended(Msg msg);

    void onSuccessSended(Msg msg);
}
