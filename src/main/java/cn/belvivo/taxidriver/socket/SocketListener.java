/*
 * Routes incoming socket messages by command code. Order pushes are handled only while the driver
 * is online or in service. For those, the order details are posted on EventBus, announced by
 * speech, and acknowledged to the server with a receipt. Other known pushes are parsed into event
 * types and posted, and unknown codes are logged. Every path returns false.
 */
package cn.belvivo.taxidriver.socket;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.config.VoiceFactory;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.socket.dto.BookedOrderRemindEvent;
import cn.belvivo.taxidriver.socket.dto.OrderCancelEvent;
import cn.belvivo.taxidriver.socket.dto.OrderPushedEvent;
import cn.belvivo.taxidriver.socket.dto.OrderRobFailedEvent;
import cn.belvivo.taxidriver.socket.dto.OrderRobSuccEvent;
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent;
import cn.belvivo.taxidriver.socket.lib_socket.listener.MsgListener;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;
import cn.belvivo.taxidriver.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

public class SocketListener implements MsgListener {

    @Override
    public boolean onMsgReceived(Msg msg) {
        switch (msg.getCmd()){
            // Realtime and booked pushes share one path; only voicePlay tells them apart by the
            // command.
            case SocketCmd.CMD_ORDER_REALTIME:
                //接收实时单推送
            case SocketCmd.CMD_ORDER_BOOKED:
                //接收预约单推送
                OrderDetailDTO info;
                // A push is dropped only when the driver is both offline and not in service;
                // either state alone is enough to accept it.
                if(!UserConfig.isOnline() && !UserConfig.isInService()){
                    return false;
                }
                // The content is parsed as an OrderPushedEvent wrapper, but subscribers receive
                // the inner OrderDetailDTO rather than the wrapper.
                OrderPushedEvent event = JsonUtil.fromJson(msg.getContent(), OrderPushedEvent.class);
                info = event.getInfo();

                dispatch(info);

                voicePlay(info, msg.getCmd());
                // The receipt goes out after the order is posted and announced.
                replySendDispatchOrderCmd(info.orderNo);
                break;
            case SocketCmd.CMD_BIND:
                // The server's reply to the bind message needs no handling here.
                break;
            case SocketCmd.CMD_ORDER_ROBBED_SUCC:
                //抢单成功
                dispatch(JsonUtil.fromJson(msg.getContent(), OrderRobSuccEvent.class));
                break;
            case SocketCmd.CMD_ORDER_ROBBED_FAILED:
                //抢单失败
                dispatch(JsonUtil.fromJson(msg.getContent(), OrderRobFailedEvent.class));

                break;
            case SocketCmd.CMD_CANCELED:
                //订单通知 被乘客取消
                dispatch(JsonUtil.fromJson(msg.getContent(), OrderCancelEvent.class));
                break;
            case SocketCmd.CMD_PAYED:
                //支付消息
                dispatch(JsonUtil.fromJson(msg.getContent(), PayMessageEvent.class));
                break;
            case SocketCmd.CMD_BOOK_ORDER_REMIND:
                //预约单提醒
                OrderDetailDTO orderDetailDTO = JsonUtil.fromJson(msg.getContent(), OrderDetailDTO.class);
                BookedOrderRemindEvent bookedOrderRemindEvent = new BookedOrderRemindEvent();
                bookedOrderRemindEvent.orderDetailDTO = orderDetailDTO;
                dispatch(bookedOrderRemindEvent);
                break;
            default:
                // Unknown command codes are recorded in the log and otherwise ignored.
                L.saveToLog("receive cmd not recognized:"+msg.getCmd());
        }
        return false;
    }

    private void voicePlay(OrderDetailDTO info,short cmd){
        // Stays empty for any other command, though this method is reached only from the two
        // order-push cases.
        String voiceStr = "";

        switch (cmd){
            case SocketCmd.CMD_ORDER_BOOKED:
                voiceStr = VoiceFactory.getBookOrderVoice(info.startDistrict, info.useTime,info.startPoi, info.endPoi);
                break;
            case SocketCmd.CMD_ORDER_REALTIME:
                voiceStr = VoiceFactory.getRealtimeOrderVoice(info.startPoi, info.endPoi);
                break;
        }
        SpeakStrategyManager.getInstance().speak(voiceStr,1);
    }

    private void replySendDispatchOrderCmd(String orderNo) {
        //客户端回执服务器信息收到
        SocketUtils.sendMsg(MsgFactory.createDispatchOrderReceipt(orderNo), null);
    }

    /**
     * Posts any object; EventBus delivers it to subscribers registered for its runtime type.
     */
    private <T> void dispatch(T event){
        EventBus.getDefault().post(event);
    }


}
