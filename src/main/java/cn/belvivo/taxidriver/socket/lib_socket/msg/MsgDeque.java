/*
 * Blocking FIFO of Msg objects held in a static LinkedBlockingDeque, so every MsgDeque instance,
 * including each one getInstance returns, uses the same queue.
 */
package cn.belvivo.taxidriver.socket.lib_socket.msg;

import java.util.concurrent.LinkedBlockingDeque;

public class MsgDeque {
    private static LinkedBlockingDeque<Msg> container = new LinkedBlockingDeque();

    private static MsgDeque mMsgDeque;

    public static MsgDeque getInstance() {

        return mMsgDeque != null ? mMsgDeque : new MsgDeque();
    }

    public void addAction(Msg msg) {
        try {
            container.put(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Msg getAction() {
        Msg msg = null;
        try {
            // Blocks until a Msg is queued; if the thread is interrupted, prints the trace and
            // returns null.
            msg = container.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
