/*
 * Public-field holder for an order's payment data: useCash, the total fee as a long, pay method,
 * status and a message.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class OrderFundDTO {

  public int useCash;
  /** 总的费用 */
  public long totalFee;
  /** 支付方式 */
  public int payMethod;
  public int orderStatus;
  /** 支付提示 */
  public String message;
}
