/*
 * Read-only record of one transaction, with amount, time and type all kept as strings. There are
 * no setters or constructor, so the fields can be filled only by code that reaches them directly.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class IncomeOutcomeDetailDTO {

  /**
   * 金额
   */
  private String occurAmount;
  /**
   * 交易时间
   */
  private String tradeDateTime;
  /**
   * 交易类型
   */
  private String tradeType;

  public String getOccurAmount() {
    return occurAmount;
  }

  public String getTradeDateTime() {
    return tradeDateTime;
  }

  public String getTradeType() {
    return tradeType;
  }
}
