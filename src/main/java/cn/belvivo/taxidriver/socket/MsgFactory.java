/*
 * Builds the outgoing socket messages. Each one pairs a SocketCmd code with content read from
 * UserConfig at the moment of the call. The bind and heartbeat messages carry only the user id.
 * The position message carries a JSON snapshot of location and driver state, and the dispatch
 * receipt acknowledges a pushed order.
 */
package cn.belvivo.taxidriver.socket;

import android.text.TextUtils;

import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.LocationInfoDTO;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;

import com.alibaba.fastjson.JSONObject;

/**
 * 生产Socket消息
 */

public class MsgFactory {
    public static Msg createBindMsg(){
        Msg msg = new Msg();
        msg.setCmd(SocketCmd.CMD_BIND);
        msg.setContent(UserConfig.getUser().getId());
        return msg;
    }

    public static Msg createHeartMsg(){
        Msg msg = new Msg();
        msg.setCmd(SocketCmd.CMD_HEART_BEAT);
        msg.setContent(UserConfig.getUser().getId());
        return msg;
    }

    /**
     * Returns null when no location is known; SocketUtils.sendMsg drops a null message.
     */
    public static Msg createPositionMsg(){
        Msg msg = new Msg();
        msg.setCmd(SocketCmd.CMD_UPDATE_LOCATION);
        JSONObject jsonObject = new JSONObject();
        LocationInfoDTO locationInfo = UserConfig.getLocationInfo();
        if(locationInfo==null){
            msg = null;
        }else{

            jsonObject.put("speed",locationInfo.getSpeed());
            // The timestamp records when the message is built, not when the location was fixed.
            jsonObject.put("createtime",System.currentTimeMillis());

            float direction = locationInfo.getBearing();
            // A bearing of exactly 0 is sent as -1, so 0.0 becomes -1.0, while any other value
            // passes through unchanged.
            direction = (direction==0 ? -1:direction);

            // Converting through the float's string form keeps its short decimal, so 12.3f is sent
            // as 12.3 instead of 12.300000190734863.
            jsonObject.put("direction",Double.parseDouble(direction+""));

            jsonObject.put("lat",locationInfo.getLat());
            jsonObject.put("lng",locationInfo.getLng());

            jsonObject.put("phone",UserConfig.getUser().getPhone());
            jsonObject.put("name",UserConfig.getUser().getName());

            jsonObject.put("id",UserConfig.getUser().getId());
            jsonObject.put("status",UserConfig.isOnline() ?1 : 0);


            // The location's city code is used when present; otherwise the user's stored city code
            // is sent.
            jsonObject.put("cityCode", TextUtils.isEmpty(locationInfo.getCityCode())?UserConfig.getUser().getCityCode():locationInfo.getCityCode());

            msg.setContent(jsonObject.toJSONString());
        }

        return msg;
    }

    /**
     * 回执服务端的调度订单推送消息
     * @param orderNo
     * @return
     */
    public static Msg createDispatchOrderReceipt(String orderNo){
        Msg msg = new Msg();
        msg.setCmd(SocketCmd.CMD_DISPATCHORDER_RECEIPT);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderNo",orderNo);
        // The driver is identified by the same user id used in bind and heartbeat messages.
        jsonObject.put("driverNo",UserConfig.getUser().getId());
        msg.setContent(jsonObject.toJSONString());
        return msg;
    }
}
