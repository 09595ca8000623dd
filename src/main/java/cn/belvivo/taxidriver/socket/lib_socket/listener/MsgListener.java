package cn.belvivo.taxidriver.socket.lib_socket.listener;

import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;

public interface MsgListener {
    /**
     * @return true 成功消费  false 未成功消费
     */
    boolean onMsgReceived(Msg msg);
}
