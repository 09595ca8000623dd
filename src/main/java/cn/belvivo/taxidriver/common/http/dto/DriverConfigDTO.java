/*
 * Public-field holder carrying one driver setting, typeOrder.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class DriverConfigDTO {

    public int typeOrder;
}
