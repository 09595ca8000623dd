/*
 * Public-field holder for callRate, callFixFee and useCash values.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class CarFeeFormDTO {

  public double callRate;
  public int callFixFee;
  public int useCash;
}
