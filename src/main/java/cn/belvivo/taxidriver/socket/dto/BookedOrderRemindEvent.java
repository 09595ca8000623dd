package cn.belvivo.taxidriver.socket.dto;

import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;

/**
 * 预约单提醒
 */
public class BookedOrderRemindEvent {
    /**
     * 订单详情
     */
    public OrderDetailDTO orderDetailDTO;
}
