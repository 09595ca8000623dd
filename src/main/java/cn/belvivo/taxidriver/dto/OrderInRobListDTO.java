/*
 * Pairs an order detail with a grab status for the new-order list. The status is one of the
 * STATUS_ codes and starts at STATUS_WAITING when built through getInitDTO. Both setters return
 * this, so a status and a detail can be set in one chain.
 */
package cn.belvivo.taxidriver.dto;

import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;

/**
 * @Description: 新订单页面的新订单抢单数据对象
 */
public class OrderInRobListDTO {

  //等待
  public static final int STATUS_WAITING = 0;
  //抢单中
  public static final int STATUS_ROBBING = 1;
  //抢单成功进入抢单选择
  public static final int STATUS_CHOOSING = 2;
  //抢单成功
  public static final int STATUS_ROBBED = 3;
  //抢单失败，因为选择了其他订单
  public static final int STATUS_ROB_FAILED = 4;
  //正常取消的订单
  public static final int STATUS_NORMAL_CANCELED = 5;
  //抢单成功后，被取消的订单
  public static final int STATUS_ROBBED_CANCELED = 6;

  /**
   * Holds one of the STATUS_ constants 0 to 6, but setOrderStatus does not check the range.
   */
  private int mOrderStatus;

  private OrderDetailDTO mOrderDetail;

  /**
   * Leaves the status at 0, which is STATUS_WAITING, and the detail null.
   */
  public OrderInRobListDTO() {
  }

  public static OrderInRobListDTO getInitDTO(OrderDetailDTO detailDTO) {
    return new OrderInRobListDTO(STATUS_WAITING, detailDTO);
  }

  public OrderInRobListDTO(int status, OrderDetailDTO detailDTO) {
    mOrderStatus = status;
    mOrderDetail = detailDTO;
  }

  /**
   * 获取订单状态
   */
  public int getOrderStatus() {
    return mOrderStatus;
  }

  public OrderInRobListDTO setOrderStatus(int orderStatus) {
    mOrderStatus = orderStatus;
    return this;
  }

  /**
   * 获取订单详情
   */
  public OrderDetailDTO getOrderDetail() {
    return mOrderDetail;
  }

  public OrderInRobListDTO setOrderDetail(OrderDetailDTO orderDetail) {
    mOrderDetail = orderDetail;
    return this;
  }
}
