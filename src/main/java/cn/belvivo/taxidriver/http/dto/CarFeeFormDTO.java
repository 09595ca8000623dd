/*
 * Public, unvalidated fields: a fractional call rate and two integer fee values.
 */
package cn.belvivo.taxidriver.http.dto;

public class CarFeeFormDTO {

    public double callRate;
    public int callFixFee;
    public int useCash;
}
