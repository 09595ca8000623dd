/*
 * Data holder carrying only the order number, read through its getter; the class itself never
 * assigns it.
 */
package cn.belvivo.taxidriver.common.socket.dto;

public class OrderRobFailedEvent {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
