/*
 * Reports a failed attempt to grab an order, holding the reason, the order number and the order
 * type. The setters return this, so the fields can be set in a chain.
 */
package cn.belvivo.taxidriver.socket.dto;

public class OrderRobFailedEvent {
    /**
     * 抢单失败原因
     */
    private String msg;
    private String orderNo;
    /**
     * Unlike the cancel event, the order type is kept here as a String rather than an int.
     */
    private String orderType;

    public String getOrderNo() {
        return orderNo;
    }

    public OrderRobFailedEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public OrderRobFailedEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getOrderType() {
        return orderType;
    }

    public OrderRobFailedEvent setOrderType(String orderType) {
        this.orderType = orderType;
        return this;
    }
}
