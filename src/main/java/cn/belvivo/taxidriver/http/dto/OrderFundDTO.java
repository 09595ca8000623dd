package cn.belvivo.taxidriver.http.dto;

/**
 * 订单资金实体
 */
public class OrderFundDTO {
    /**
     * 支付方式：3：现金
     */
    public static final int TYPE_CASH = 3;
    /**
     * totalFee and useCash count fen (hundredths of a yuan): totalFee 2672 means 26.72 yuan.
     * totalFee is a long, while useCash is an int.
     */
    public String message;
    /**
     * 订单编号
     */
    public String orderNo;
    /**
     * 该笔订单当前状态
     * 目前 5-服务已完成  7-司机已收款（对于回调接口，这两种状态都成功）
     */
    public int orderStatus;
    /**
     * 支付方式：1：线上，2：银行代付，3：现金
     *
     * 使用方法：    if (orderFundDTO.payMethod == OrderFundDTO.TYPE_CASH) {
     * 现金支付逻辑
     * } else {
     * 其他支付处理
     * }
     */
    public int payMethod;
    /**
     * 订单总金额：单位：分
     */
    public long totalFee;
    /**
     * 现金支付：单位：分
     */
    public int useCash;
}
