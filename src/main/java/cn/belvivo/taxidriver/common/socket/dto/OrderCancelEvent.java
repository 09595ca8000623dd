/*
 * Data holder for an order cancellation: an order number and a rob flag, readable only through
 * getters, since nothing in this class assigns them.
 */
package cn.belvivo.taxidriver.common.socket.dto;

public class OrderCancelEvent {
    private String orderNo;
    private String robFlag;

    public String getOrderNo() {
        return orderNo;
    }

    public String getRobFlag() {
        return robFlag;
    }
}
