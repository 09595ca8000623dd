/*
 * Holds an order number and a payment message, both set by the constructor. The setters return
 * this, so either value can be replaced in a chain.
 */
package cn.belvivo.taxidriver.socket.dto;

public class PayMessageEvent {
    private String orderNo;
    private String message;


    public String getMessage() {
        return message;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayMessageEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public PayMessageEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public PayMessageEvent(String orderNo, String message) {
        this.orderNo = orderNo;
        this.message = message;
    }
}
