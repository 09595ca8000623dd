/*
 * Holder of a single callFee amount stored as a long.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class SubmitPayInfoDTO {

  public long callFee;
}
