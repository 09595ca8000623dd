/*
 * Callback for a Msg's outcome: reply, send failure and receive timeout must be implemented, while
 * send success and read errors default to doing nothing.
 */
package cn.belvivo.taxidriver.socket.lib_socket.msg;

public abstract class MsgCallback {

    public abstract void sendReplySuccessCallback(Msg msg);

    public abstract void sendFailedCallback(Msg msg);

    public abstract void receiveTimeOut(Msg msg);

    public void sendSuccess(Msg msg) {
    }
    public void onReadException() {
    }
}
