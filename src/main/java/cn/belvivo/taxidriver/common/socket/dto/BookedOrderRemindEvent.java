/*
 * Data holder that carries one order detail in a public field and has no behavior.
 */
package cn.belvivo.taxidriver.common.socket.dto;

import cn.belvivo.taxidriver.common.http.dto.OrderDetailDTO;

public class BookedOrderRemindEvent {
    public OrderDetailDTO orderDetailDTO;
}
