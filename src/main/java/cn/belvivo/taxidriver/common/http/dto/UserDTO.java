/*
 * Serializable record of a driver's profile, vehicle, income and Alipay binding fields. Most
 * fields are private with no accessor. Outside this class, they can be set or read only by means
 * that reach fields directly, such as Java serialization, or seen through toString. Only the token
 * and the Alipay password setting can be changed through setters.
 */
package cn.belvivo.taxidriver.common.http.dto;

import java.io.Serializable;
import java.util.Date;

public class UserDTO implements Serializable {

    /**
     * token is the only field with both a getter and a setter, so it can be replaced after the
     * object is built.
     */
    private String token;

    private String cityCode;
    private String id;
    private String name;
    private String phone;

    private Date registerTime;
    /**
     * Boxed Integer and Double fields default to null rather than 0, so toString prints null for
     * values never set.
     */
    private Integer online;
    private String carNo;
    private String cardno;
    private String licenceNo;
    private Integer driverAge;
    private String photo;
    private Date createtime;
    private Date updatetime;
    private String authorCreate;
    private Integer labId;
    private Date authorUpdate;
    private Integer isQualified;
    private String contractNumber;
    private Date qualifiedDate;
    private Double totalIncome;
    private Double balance;
    private Double returnIncome;
    private Double baseTotalIncome;
    private String inviteCode;
    /**
     * sex is a primitive byte, so a value never set reads as 0, unlike the boxed fields.
     */
    private byte sex;
    private Integer totalService;
    private String birthPlace;
    private String livePlace;
    private String email;
    private Date drivelicenseDate;
    private String educateDegree;
    private Double height;
    private Double weight;
    private Integer isSpecificduty;
    private Double evaluateRate;
    private String pushId;
    private String city;
    private Double version;
    private String apn;
    private String otherInviteCode;
    private Integer flowStep;
    private String plateNo;
    private String idNo;
    private String labName;
    /**
     * status and statusOperate are primitive ints and read as 0 when never set.
     */
    private int status;
    private int statusOperate;
    private Integer driverStatus;
    /**
     * Both Alipay flags start at -1 rather than 0, so a value never set can be told apart from an
     * explicit 0.
     */
    private int alipayBindStatus = -1;
    private int alipayPasswordSetting = -1;
    private String alipayBindErrorReason;
    private String alipayAccount;
    private String alipayName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getStatusOperate() {
        return statusOperate;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getLabName() {
        return labName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This setter has no matching getter, so the stored value shows only through toString or
     * direct field access.
     */
    public void setAlipayPasswordSetting(int alipayPasswordSetting) {
        this.alipayPasswordSetting = alipayPasswordSetting;
    }

    /**
     * Unlike the other getters, returns an empty string rather than null when id is missing, so
     * callers can concatenate or compare it without a null check.
     */
    public String getId() {
        return id == null ?"":id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        return "UserDTO{" +
                "token='" + token + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", registerTime=" + registerTime +
                ", online=" + online +
                ", carNo='" + carNo + '\'' +
                ", cardno='" + cardno + '\'' +
                ", licenceNo='" + licenceNo + '\'' +
                ", driverAge=" + driverAge +
                ", photo='" + photo + '\'' +
                ", createtime=" + createtime +
                ", updatetime=" + updatetime +
                ", authorCreate='" + authorCreate + '\'' +
                ", labId=" + labId +
                ", authorUpdate=" + authorUpdate +
                ", isQualified=" + isQualified +
                ", contractNumber='" + contractNumber + '\'' +
                ", qualifiedDate=" + qualifiedDate +
                ", totalIncome=" + totalIncome +
                ", balance=" + balance +
                ", returnIncome=" + returnIncome +
                ", baseTotalIncome=" + baseTotalIncome +
                ", inviteCode='" + inviteCode + '\'' +
                ", sex=" + sex +
                ", totalService=" + totalService +
                ", birthPlace='" + birthPlace + '\'' +
                ", livePlace='" + livePlace + '\'' +
                ", email='" + email + '\'' +
                ", drivelicenseDate=" + drivelicenseDate +
                ", educateDegree='" + educateDegree + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", isSpecificduty=" + isSpecificduty +
                ", evaluateRate=" + evaluateRate +
                ", pushId='" + pushId + '\'' +
                ", city='" + city + '\'' +
                ", version=" + version +
                ", apn='" + apn + '\'' +
                ", otherInviteCode='" + otherInviteCode + '\'' +
                ", flowStep=" + flowStep +
                ", plateNo='" + plateNo + '\'' +
                ", idNo='" + idNo + '\'' +
                ", labName='" + labName + '\'' +
                ", status=" + status +
                ", statusOperate=" + statusOperate +
                ", driverStatus=" + driverStatus +
                ", alipayBindStatus=" + alipayBindStatus +
                ", alipayPasswordSetting=" + alipayPasswordSetting +
                ", alipayBindErrorReason='" + alipayBindErrorReason + '\'' +
                ", alipayAccount='" + alipayAccount + '\'' +
                ", alipayName='" + alipayName + '\'' +
                '}';
    }
}
