/*
 * Data holder for a payment message text and its order number, exposed through getters only and
 * never assigned here.
 */
package cn.belvivo.taxidriver.common.socket.dto;

public class PayMessageEvent {
    private String message;
    private String orderNo;

    public String getMessage() {
        return message;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
