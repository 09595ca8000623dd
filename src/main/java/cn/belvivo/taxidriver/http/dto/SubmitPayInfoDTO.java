/*
 * Public fields for a payment submission result: two long amounts and a message text.
 */
package cn.belvivo.taxidriver.http.dto;

public class SubmitPayInfoDTO {

    /**
     * callFee : 155.0      #使用电召费（分）
     * totalFee : 57           #总金额
     */

    public long callFee;
    public String message;
    public long totalFee;
}
