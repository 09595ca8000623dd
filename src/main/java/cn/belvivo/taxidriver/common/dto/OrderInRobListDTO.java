/*
 * Holds an order detail together with an integer order status, and the status is the only part
 * that can change after construction.
 */
package cn.belvivo.taxidriver.common.dto;

import cn.belvivo.taxidriver.common.http.dto.OrderDetailDTO;

public class OrderInRobListDTO {

    private int mOrderStatus;
    private OrderDetailDTO mOrderDetail;

    public OrderInRobListDTO(){
    }

    /**
     * Wraps the detail with status 0, and the detail reference is stored as given, even when it is
     * null.
     */
    public static OrderInRobListDTO getInitDTO(OrderDetailDTO detailDTO){

        return new OrderInRobListDTO(0,detailDTO);
    }

    public OrderInRobListDTO(int orderStatus, OrderDetailDTO orderDetail) {
        this.mOrderStatus = orderStatus;
        this.mOrderDetail = orderDetail;
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    public OrderInRobListDTO setOrderStatus(int orderStatus) {
        this.mOrderStatus = orderStatus;
        return this;
    }

    public OrderDetailDTO getOrderDetail() {
        return mOrderDetail;
    }
}
