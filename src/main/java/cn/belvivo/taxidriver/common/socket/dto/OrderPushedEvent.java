/*
 * Data holder wrapping one pushed order detail. Callers can read it but not set it, because the
 * class has no constructor or setter.
 */
package cn.belvivo.taxidriver.common.socket.dto;

import cn.belvivo.taxidriver.common.http.dto.OrderDetailDTO;

public class OrderPushedEvent {
    private OrderDetailDTO info;

    public OrderDetailDTO getInfo() {
        return info;
    }
}
