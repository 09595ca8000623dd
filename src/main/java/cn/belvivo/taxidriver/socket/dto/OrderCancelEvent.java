/*
 * Carries the details of a cancelled order: the reason, the order type and number, and a flag for
 * the order's state. Every setter returns this, so all four fields can be filled in one chained
 * expression.
 */
package cn.belvivo.taxidriver.socket.dto;

public class OrderCancelEvent {
    /**
     * Values for robFlag: T means the order was cancelled while still open for grabbing, F means
     * it had already been accepted. getRobFlag returns the raw string, so compare it with equals
     * against these constants.
     */
    public static final String FLAG_TRUE = "T";
    public static final String FLAG_FALSE = "F";
    /**
     * 订单取消原因
     */
    private String msg;
    /**
     * 订单类型
     */
    private int orderType;
    private String orderNo;
    /**
     * T为取消的订单在抢单中，F为已接单
     */
    private String robFlag;

    public String getMsg() {
        return msg;
    }

    public OrderCancelEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getOrderType() {
        return orderType;
    }

    public OrderCancelEvent setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderCancelEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getRobFlag() {
        return robFlag;
    }

    public OrderCancelEvent setRobFlag(String robFlag) {
        this.robFlag = robFlag;
        return this;
    }
}
