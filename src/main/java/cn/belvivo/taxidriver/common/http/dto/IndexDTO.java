/*
 * Read-only holder of dispatchNum, income, orderQty and stars, exposed through getters only.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class IndexDTO {
  private int dispatchNum;
  private int income;
  private int orderQty;
  private float stars;

  /**
   * dispatchNum is left out of this string form, so printed or logged output never shows it.
   */
  @Override public String toString() {
    return "IndexDTO{" +
        "income=" + income +
        ", orderQty=" + orderQty +
        ", stars=" + stars +
        '}';
  }

  public int getDispatchNum() {
    return dispatchNum;
  }

  public int getIncome() {
    return income;
  }

  public int getOrderQty() {
    return orderQty;
  }

  public float getStars() {
    return stars;
  }
}
