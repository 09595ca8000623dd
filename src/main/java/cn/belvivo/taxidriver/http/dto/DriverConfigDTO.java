package cn.belvivo.taxidriver.http.dto;

/**
 * typeOrder stays 0 until set, which matches none of the TYPE_ constants.
 */
public class DriverConfigDTO {

    /**
     * 1：接全部
     */
    public static final int TYPE_ALL=1;
    /**
     * 2：只接预约单
     */
    public static final int TYPE_BOOK=2;
    /**
     * 3：只接实时单
     */
    public static final int TYPE_REALTIME=3;

    /**
     * 接单配置，1：接全部 2：只接预约单 3：只接实时单
     *
     * {@link #TYPE_ALL} {@link #TYPE_BOOK} {@link #TYPE_REALTIME}
     */
    public int typeOrder;
}
