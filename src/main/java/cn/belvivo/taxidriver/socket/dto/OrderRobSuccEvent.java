/*
 * Flat holder for a successfully grabbed order: the passenger, the start and destination points
 * with their longitude and latitude, the service details and a contact. All fields are public and
 * are assigned directly, with no accessors or checks.
 */
package cn.belvivo.taxidriver.socket.dto;

public class OrderRobSuccEvent {
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 订单状态
     */
    public String orderStatus;
    /**
     * 订单类型
     */
    public int orderType;
    /**
     * 乘客名称
     */
    public String customerName;
    /**
     * 乘客手机号
     */
    public String customerMobile;
    /**
     * 乘客编号
     */
    public String customerNo;
    /**
     * 乘客头像
     */
    public String customerPhoto;
    /**
     * 乘客人数
     */
    public String countPerson;
    /**
     * This is the only field here without a description; like the others, it is stored as given,
     * with no length or format check.
     */
    public String appVersion;
    /**
     * 出发时间
     */
    public long useTime;
    /**
     * 预约出发地
     */
    public String startPoi;
    /**
     * 预约出发地详细地址
     */
    public String startLoc;
    /**
     * 预约出发地名称
     */
    public String startDistrict;
    /**
     * 预约出发地经度
     */
    public double startLg;
    /**
     * 预约出发地纬度
     */
    public double startLt;
    /**
     * 预约目的地
     */
    public String endPoi;
    /**
     * 预约目的地详细地址
     */
    public String endLoc;
    /**
     * 预约目的地经度
     */
    public double endLg;
    /**
     * 预约目的地纬度
     */
    public double endLt;
    /**
     * 服务类型
     */
    public String serviceType;
    /**
     * 乘客要求
     */
    public String customerRequire;
    /**
     * 联系人姓名
     */
    public String whoName;
    /**
     * 联系人电话
     */
    public String whoTel;
}
