/*
 * Holds details that travel over the JS bridge: an emergency contact's name and phone, the
 * passenger's longitude and latitude, and the terminal device's brand, type, model, system
 * version, device id and client version. Every field is a String with a matching getter and
 * setter. Nothing is validated or converted, so each value keeps whatever text form it was given,
 * and a field that is never set stays null.
 */
package cn.belvivo.taxidriver.h5.jsbridgeDTO;

public class JsBridgeNannyNecessaryInfo {
    /**
     * 紧急联系人姓名
     */
    private String whoName;
    /**
     * 紧急联系人电话
     */
    private String whoTel;
    /**
     * 乘客经度
     */
    private String customerLg;
    /**
     * 乘客纬度
     */
    private String customerLt;
    /**
     * 终端设备品牌
     */
    private String mpBrand;
    /**
     * 终端设备类型
     */
    private String mpType;
    /**
     * 终端设备型号
     */
    private String mpModel;
    /**
     * 系统版本
     */
    private String osVersion;
    /**
     * 客户设备
     */
    private String customerDeviceId;
    /**
     * 客户端版本
     */
    private String appVersion;

    public String getWhoName() {
        return whoName;
    }

    public void setWhoName(String whoName) {
        this.whoName = whoName;
    }

    public String getWhoTel() {
        return whoTel;
    }

    public void setWhoTel(String whoTel) {
        this.whoTel = whoTel;
    }

    /**
     * Longitude is held as text, so a caller must parse it before doing any arithmetic or map work
     * with it.
     */
    public String getCustomerLg() {
        return customerLg;
    }

    public void setCustomerLg(String customerLg) {
        this.customerLg = customerLg;
    }

    /**
     * Latitude is also text; getCustomerLg and getCustomerLt together form one coordinate pair.
     */
    public String getCustomerLt() {
        return customerLt;
    }

    public void setCustomerLt(String customerLt) {
        this.customerLt = customerLt;
    }

    public String getMpBrand() {
        return mpBrand;
    }

    public void setMpBrand(String mpBrand) {
        this.mpBrand = mpBrand;
    }

    public String getMpType() {
        return mpType;
    }

    public void setMpType(String mpType) {
        this.mpType = mpType;
    }

    public String getMpModel() {
        return mpModel;
    }

    public void setMpModel(String mpModel) {
        this.mpModel = mpModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getCustomerDeviceId() {
        return customerDeviceId;
    }

    public void setCustomerDeviceId(String customerDeviceId) {
        this.customerDeviceId = customerDeviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
