/*
 * Read-only holder of an order's status code and the driver number attached to it.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class OrderStatusDTO {
  /** 司机编号 */
  private String driverNo;
  private int orderStatus;

  public String getDriverNo() {
    return driverNo;
  }

  public int getOrderStatus() {
    return orderStatus;
  }
}
