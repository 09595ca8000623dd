/*
 * Holds a driver's account profile, registration progress and payout binding state as one
 * Serializable bean with private fields and public accessors. Most numeric fields are boxed Double
 * or Integer, so null means a value was never set, and unboxing one in arithmetic or in a
 * comparison with a primitive throws NullPointerException. sex, status, statusOperate and the two
 * payout flags are primitives that read as 0 or -1 instead. The registration constants describe
 * steps 0 through 6, each derived from the one before. Only getId guards against null, and only
 * setStatusOperate returns this for chaining.
 */
package cn.belvivo.taxidriver.http.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is non-transient, so token, phone and idNo all go into the serialized form along
 * with the rest.
 */
public class UserDTO implements Serializable {

    private String apn;
    private String authorCreate;
    /**
     * authorUpdate is a Date while authorCreate is a String, so the two cannot be compared or
     * copied into each other directly.
     */
    private Date authorUpdate;
    /**
     * balance is a boxed Double: a null balance cannot be unboxed, so check it before adding,
     * comparing or formatting it as a primitive.
     */
    private Double balance;
    private Double baseTotalIncome;
    private String birthPlace;
    private String cardno;
    private String city;
    private String contractNumber;
    private Date createtime;
    private Date drivelicenseDate;
    private Integer driverAge;
    private Integer driverStatus;
    private String educateDegree;
    private String email;
    private Double evaluateRate;
    private Integer flowStep;
    private Double height;
    private String id;
    private String idNo;
    private String inviteCode;
    private Integer isQualified;
    private Integer isSpecificduty;
    private Integer labId;
    private String labName;
    private String licenceNo;
    private String livePlace;
    private String name;
    private Integer online;
    private String otherInviteCode;
    private String phone;
    private String photo;
    private String pushId;
    private Date qualifiedDate;
    private Date registerTime;
    private Double returnIncome;
    /**
     * sex is a primitive byte, so an unset value reads as 0 rather than null.
     */
    private byte sex;
    private Double totalIncome;
    private Integer totalService;
    private Date updatetime;
    private Double version;
    private Double weight;
    /**
     * status and statusOperate are primitive ints defaulting to 0; nothing in this class ties
     * either to the registration constants below.
     */
    private int status;
    private String token;

    /**
     * Starts at -1 so an account whose binding has not been queried is distinguishable from 1 (not
     * bound) and 2 (bound).
     */
    private int alipayBindStatus = -1;
    private String alipayBindErrorReason;
    /**
     * Same scheme: -1 until queried, then 1 when no password is set and 2 when one is.
     */
    private int alipayPasswordSetting = -1;

    private String alipayName;
    private String alipayAccount;

    private String plateNo;
    private String cityCode;
    private String carNo;

    private int statusOperate;
    /**
     * 工作流引擎中的当前所在节点
     * 0：未开始  1：验证手机  2：完善信息  3：待审核  4：审核中  5：审核失败  6：审核成功
     */
    public static final int DRIVER_REGISTER_NOT_START = 0;
    public static final int DRIVER_REGISTER_VALID_MOBILE = 1;
    /**
     * Each constant adds 1 to the previous one: EDIT_INFO 2, EDIT_AUDIT 3, SUMBIT_AUDIT 4,
     * AUDIT_FAIL 5, AUDIT_SUCCESS 6, matching the seven steps listed above; inserting a step into
     * the chain renumbers every one after it.
     */
    public static final int DRIVER_REGISTER_EDIT_INFO = DRIVER_REGISTER_VALID_MOBILE + 1;
    public static final int DRIVER_REGISTER_EDIT_AUDIT = DRIVER_REGISTER_EDIT_INFO + 1;
    public static final int DRIVER_REGISTER_SUMBIT_AUDIT = DRIVER_REGISTER_EDIT_AUDIT + 1;
    public static final int DRIVER_REGISTER_AUDIT_FAIL = DRIVER_REGISTER_SUMBIT_AUDIT + 1;
    public static final int DRIVER_REGISTER_AUDIT_SUCCESS = DRIVER_REGISTER_AUDIT_FAIL + 1;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getStatusOperate() {
        return statusOperate;
    }

    /**
     * Returns this so it can start a chain, while every other setter here returns void and cannot
     * be chained.
     */
    public UserDTO setStatusOperate(int statusOperate) {
        this.statusOperate = statusOperate;

        return this;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getLabName() {
        return labName;
    }

    public void setLabName(String labName) {
        this.labName = labName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * 支付宝绑定状态： 2 ，已绑定  1，未绑定 -1 默认未查询状态
     */
    public int getAlipayBindStatus() {
        return alipayBindStatus;
    }

    /**
     * The parameter is named alipayBindState but is stored in alipayBindStatus; pass 1, 2 or -1
     * per the scheme on the getter.
     */
    public void setAlipayBindStatus(int alipayBindState) {
        this.alipayBindStatus = alipayBindState;
    }

    /**
     * 支付宝密码设置状态：2，已设置 1 ，未设置 -1 未查询
     */
    public int getAlipayPasswordSetting() {
        return alipayPasswordSetting;
    }

    public void setAlipayPasswordSetting(int alipayPasswordSetting) {
        this.alipayPasswordSetting = alipayPasswordSetting;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getAuthorCreate() {
        return authorCreate;
    }

    public void setAuthorCreate(String authorCreate) {
        this.authorCreate = authorCreate;
    }

    public Date getAuthorUpdate() {
        return authorUpdate;
    }

    public void setAuthorUpdate(Date authorUpdate) {
        this.authorUpdate = authorUpdate;
    }

    public Double getBalance() {
        return balance;
    }

    /**
     * Accepts null, after which getBalance returns null rather than 0.
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getBaseTotalIncome() {
        return baseTotalIncome;
    }

    public void setBaseTotalIncome(Double baseTotalIncome) {
        this.baseTotalIncome = baseTotalIncome;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getDrivelicenseDate() {
        return drivelicenseDate;
    }

    public void setDrivelicenseDate(Date drivelicenseDate) {
        this.drivelicenseDate = drivelicenseDate;
    }

    public Integer getDriverAge() {
        return driverAge;
    }

    public void setDriverAge(Integer driverAge) {
        this.driverAge = driverAge;
    }

    public Integer getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(Integer driverStatus) {
        this.driverStatus = driverStatus;
    }

    public String getEducateDegree() {
        return educateDegree;
    }

    public void setEducateDegree(String educateDegree) {
        this.educateDegree = educateDegree;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Double getEvaluateRate() {
        return evaluateRate;
    }

    public void setEvaluateRate(Double evaluateRate) {
        this.evaluateRate = evaluateRate;
    }

    /**
     * flowStep is a boxed Integer; unboxing it to compare with an int throws if it was never set.
     */
    public Integer getFlowStep() {
        return flowStep;
    }

    public void setFlowStep(Integer flowStep) {
        this.flowStep = flowStep;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getId() {
        // Returns an empty string for a null id so callers can concatenate or compare it without a
        // check; setId still stores null as given.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public Integer getIsQualified() {
        return isQualified;
    }

    public void setIsQualified(Integer isQualified) {
        this.isQualified = isQualified;
    }

    public Integer getIsSpecificduty() {
        return isSpecificduty;
    }

    public void setIsSpecificduty(Integer isSpecificduty) {
        this.isSpecificduty = isSpecificduty;
    }

    public Integer getLabId() {
        return labId;
    }

    public void setLabId(Integer labId) {
        this.labId = labId;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * online is an Integer, so null (never set) differs from 0.
     */
    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public String getOtherInviteCode() {
        return otherInviteCode;
    }

    public void setOtherInviteCode(String otherInviteCode) {
        this.otherInviteCode = otherInviteCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public Date getQualifiedDate() {
        return qualifiedDate;
    }

    public void setQualifiedDate(Date qualifiedDate) {
        this.qualifiedDate = qualifiedDate;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    public Double getReturnIncome() {
        return returnIncome;
    }

    public void setReturnIncome(Double returnIncome) {
        this.returnIncome = returnIncome;
    }

    /**
     * Returns the primitive byte, 0 when never set.
     */
    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public Double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(Double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public Integer getTotalService() {
        return totalService;
    }

    public void setTotalService(Integer totalService) {
        this.totalService = totalService;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * version is a boxed Double, so a null version must be checked before it is unboxed or
     * compared numerically.
     */
    public Double getVersion() {
        return version;
    }

    public void setVersion(Double version) {
        this.version = version;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    /**
     * 支付宝绑定失败原因
     */
    public String getAlipayBindErrorReason() {
        return alipayBindErrorReason;
    }

    /**
     * Only stores the string; nothing here clears it when the bind status changes.
     */
    public void setAlipayBindErrorReason(String alipayBindErrorReason) {
        this.alipayBindErrorReason = alipayBindErrorReason;
    }
}
