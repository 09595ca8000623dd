/*
 * Pairs a driver number and an order number with an integer order status; each setter returns this
 * so all three can be set in one chained expression.
 */
package cn.belvivo.taxidriver.http.dto;

public class OrderStatusDTO {

    private String driverNo;

    private String orderNo;

    /**
     * Defaults to 0, which none of the OrderDetailDTO status constants (1 to 10) uses, so an unset
     * status stays distinguishable.
     */
    private int orderStatus;

    public String getDriverNo() {
        return driverNo;
    }

    public OrderStatusDTO setDriverNo(String driverNo) {
        this.driverNo = driverNo;

        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderStatusDTO setOrderNo(String orderNo) {
        this.orderNo = orderNo;

        return this;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public OrderStatusDTO setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;

        return this;
    }
}
