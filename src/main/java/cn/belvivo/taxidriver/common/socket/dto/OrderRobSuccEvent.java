/*
 * Data holder pairing an order number with its order detail, both as public mutable fields.
 */
package cn.belvivo.taxidriver.common.socket.dto;

import cn.belvivo.taxidriver.common.http.dto.OrderDetailDTO;

public class OrderRobSuccEvent {
    public String orderNo;
    public OrderDetailDTO detailDTO;
}
