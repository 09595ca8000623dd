/*
 * Holds one account flow record, with the amount, the trade time and the flow type all kept as
 * Strings behind plain getters and setters.
 */
package cn.belvivo.taxidriver.http.dto;

public class AccountDetailDTO {

    /**
     * occurAmount : 3.0300       #金额
     * tradeDateTime : 20160869185700   #时间
     * tradeType :           #流动类型 出款  入款
     */

    private String occurAmount;
    private String tradeDateTime;
    private String tradeType;

    /**
     * Returns the raw amount text; nothing here parses or checks it, so a decimal such as 3.0300
     * has to be converted by the caller.
     */
    public String getOccurAmount() {
        return occurAmount;
    }

    public void setOccurAmount(String occurAmount) {
        this.occurAmount = occurAmount;
    }

    public String getTradeDateTime() {
        return tradeDateTime;
    }

    public void setTradeDateTime(String tradeDateTime) {
        this.tradeDateTime = tradeDateTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
