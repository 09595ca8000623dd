/*
 * Declares the backend endpoints for Retrofit. Each path constant is paired with a method that
 * returns an RxJava 1 Observable of BaseEntity, the response wrapper whose code BizErrorHandler
 * inspects. Most calls are GETs that put every argument in the query string. The three
 * withdrawal-password and withdraw calls are form-encoded POSTs, so their fields travel in the
 * request body. The H5_ constants at the end have no Retrofit method attached. Under Retrofit's
 * RxJava adapter, a request is sent only when its Observable is subscribed.
 */
package cn.belvivo.taxidriver.http;

import cn.belvivo.taxidriver.common.http.dto.FeeDetailDTO;
import cn.belvivo.taxidriver.http.dto.AccountDetailDTO;
import cn.belvivo.taxidriver.http.dto.CarFeeFormDTO;
import cn.belvivo.taxidriver.http.dto.CheckVersionDTO;
import cn.belvivo.taxidriver.http.dto.DriverConfigDTO;
import cn.belvivo.taxidriver.http.dto.IndexDTO;
import cn.belvivo.taxidriver.http.dto.LoginDTO;
import cn.belvivo.taxidriver.http.dto.MessageListDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.http.dto.OrderFundDTO;
import cn.belvivo.taxidriver.http.dto.OrderListDTO;
import cn.belvivo.taxidriver.http.dto.OrderStatusDTO;
import cn.belvivo.taxidriver.http.dto.SubmitPayInfoDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.http.dto.WithdrawAccountInfoDTO;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IServer {

    /**
     * 登陆/登录
     */
    String LOGIN = "passport/login/1.0";
    /**
     * The path is relative to the Retrofit base URL. All six values, including authValue, are sent
     * as URL query parameters.
     */
    @GET(value = LOGIN)
    Observable<BaseEntity<LoginDTO>> login(@Query("accountType") String accountType,
                                           @Query("accountValue") String accountValue,
                                           @Query("appType") String appType,
                                           @Query("authType") String authType,
                                           @Query("authValue") String authValue,
                                           @Query("cdeviceId") String cdeviceId);

    /**
     * 获取短信验证码
     */
    String GET_SMS_CODE = "passport/getSmsCode/1.0";
    /**
     * Takes four of login's parameters: accountType, accountValue, appType and cdeviceId. The
     * payload is a plain String rather than a DTO.
     */
    @GET(value = GET_SMS_CODE)
    Observable<BaseEntity<String>> getSmsCode(@Query("accountType") String accountType,
                              @Query("accountValue") String accountValue,
                              @Query("appType") String appType,
                              @Query("cdeviceId") String cdeviceId);

    /**
     *获取司机信息
     */
    String GET_DRIVER_INFO = "taxi/getDriverInfo/1.0";
    /**
     * Sends both token and uid along with appType. The profile comes back as a UserDTO.
     */
    @GET(value = GET_DRIVER_INFO)
    Observable<BaseEntity<UserDTO>> getDriverInfo(@Query("appType") String appType,
                                                  @Query("token") String token,
                                                  @Query("uid") String uid);
    /**
     * 检测版本
     */
    String CHECK_VERSION = "taxi/checkVersion/1.0";
    /**
     * This endpoint names its device parameter deviceId, while the passport calls use cdeviceId.
     * Each query key must match its own endpoint.
     */
    @GET(value = CHECK_VERSION)
    Observable<BaseEntity<CheckVersionDTO>> checkVersion(@Query("appType") String appType,
                                                        @Query("appVersion") String appVersion,
                                                        @Query("cityCode") String cityCode,
                                                        @Query("clientType") String clientType,
                                                        @Query("deviceId") String deviceId);

    /**
     * 首页信息
     */

    String INDEX = "taxi/index/1.0";
    /**
     * Only uid is sent here, with no token.
     */
    @GET(value = INDEX)
    Observable<BaseEntity<IndexDTO>> getIndexInfo(@Query("uid") String uid);



    /**
     * 司机获取验证码
     */

    String GET_INDENTIFY_CODE = "taxi/getIndentifyingCode/1.0";
    /**
     * Declared with a raw BaseEntity, so there is no typed payload, only the wrapper's own fields.
     */
    @GET(value = GET_INDENTIFY_CODE)
    Observable<BaseEntity> getIndentifyingCode(@Query("mobile") String mobile);


    /**
     * 验证验证码
     */

    String VALIDATE_INDENTIFY_CODE = "taxi/validateIndentifyingCode/1.0";
    /**
     * Sends the mobile number and code together; success or failure is read from the raw wrapper.
     */
    @GET(value = VALIDATE_INDENTIFY_CODE)
    Observable<BaseEntity> validateIndentifyingCode(@Query("mobile") String  mobile,
                                                    @Query("code") String code);

    /**
     * 获取订单列表
     */
    String GET_ORDER_LIST = "taxi/orderList/1.0";
    /**
     * Paging here uses page and pageSize. getMessageList and queryIncomeOutcomeDetail use limit
     * and offset instead.
     */
    @GET(value = GET_ORDER_LIST)
    Observable<BaseEntity<OrderListDTO>> getOrderList(@Query("finished") int finished,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("uid") String uid);

    /**
     * 获取消息接口
     */
    String GET_MESSAGE_LIST = "taxi/msgGet/1.0";
    /**
     * The payload is an array of MessageListDTO, and limit and offset are ints here.
     */
    @GET(value = GET_MESSAGE_LIST)
    Observable<BaseEntity<MessageListDTO[]>> getMessageList(@Query("limit")int limit,
                                                            @Query("offset")int offset,
                                                            @Query("uid") String uid);

    /**
     * 开始接单
     */
    String ONLINE = "taxi/online/1.0";
    /**
     * Going online takes deviceId, token, uid and cityCode. offLine below takes the same values
     * except deviceId.
     */
    @GET(value = ONLINE)
    Observable<BaseEntity> onLine(@Query("deviceId") String deviceId,
                                  @Query("token") String token,
                                  @Query("uid") String  uid,
                                  @Query("cityCode") String cityCode);

    /**
     * 结束接单
     */
    String OFFLINE = "taxi/offline/1.0";
    /**
     * Mirrors onLine without deviceId; the reply is a raw BaseEntity.
     */
    @GET(value = OFFLINE)
    Observable<BaseEntity> offLine(@Query("token") String token,
                                   @Query("uid") String  uid,
                                   @Query("cityCode") String cityCode);


    /**
     * The totals come back as an untyped fastjson JSONObject, so callers read each value by key
     * name.
     */
    String GET_ACCOUNT_INFO = "taxi/getTotalIncomeOutcome/1.0";
    @GET(value = GET_ACCOUNT_INFO)
    Observable<BaseEntity<JSONObject>> getTotalIncomeOutcome( @Query("uid") String  uid);



    /**
     * limit and offset are Strings here, unlike the int pair in getMessageList, so callers must
     * format the numbers themselves.
     */
    String QUERY_ACCOUNT_DETAIL = "taxi/queryIncomeOutcomeDetail/1.0";
    @GET(value = QUERY_ACCOUNT_DETAIL)
    Observable<BaseEntity<List<AccountDetailDTO>>> queryIncomeOutcomeDetail(@Query("uid") String  uid,
                                                                            @Query("limit") String  limit,
                                                                            @Query("offset") String  offset);


    /**
     * Looks up an order's status by orderNo alone.
     */
    String GET_ORDER_STATUS = "taxi/status/1.0";
    @GET(value = GET_ORDER_STATUS)
    Observable<BaseEntity<OrderStatusDTO>> getOrderStatus(@Query("orderNo") String orderNo);


    /**
     * Reads the driver's settings as a DriverConfigDTO. saveDriverConfig below writes typeOrder
     * back.
     */
    String QUERY_DRIVER_CONFIG = "taxi/queryDriverConfig/1.0";
    @GET(value = QUERY_DRIVER_CONFIG)
    Observable<BaseEntity<DriverConfigDTO>> queryDriverConfig(@Query("uid") String  uid);


    /**
     * A settings change is sent as a GET, with typeOrder as an int along with uid and cityCode.
     */
    String SAVE_DRIVER_CONFIG = "taxi/saveDriverConfig/1.0";
    @GET(value = SAVE_DRIVER_CONFIG)
    Observable<BaseEntity> saveDriverConfig(@Query("typeOrder") int  typeOrder,
                                            @Query("uid") String uid,
                                            @Query("cityCode") String cityCode);

    /**
     * A form-encoded POST, so the verification code and new password go in the body instead of the
     * URL.
     */
    String SET_WITHDRAW_PWD = "taxi/setWithdrawPassword/1.0";
    @FormUrlEncoded
    @POST(value = SET_WITHDRAW_PWD)
    Observable<BaseEntity> setWithdrawPassword(@Field("uid") String uid,
                                               @Field("mobile") String mobile,
                                               @Field("code") String code,
                                               @Field("withdrawPassword") String withdrawPassword);

    /**
     * Whether a withdrawal password exists is reported through the raw wrapper only.
     */
    String CHECK_WITHDRAW_PWD = "taxi/validateWithdrawPasswordExists/1.0";
    @GET(value = CHECK_WITHDRAW_PWD)
    Observable<BaseEntity> validateWithdrawPasswordExists(@Query("uid") String uid);

    /**
     * Also a form POST, which keeps the password out of the query string.
     */
    String VALIDATE_WITHDRAW_PASSWORD = "taxi/validateWithdrawPassword/1.0";
    @FormUrlEncoded
    @POST(value = VALIDATE_WITHDRAW_PASSWORD)
    Observable<BaseEntity> validateWithdrawPassword(@Field("uid") String uid ,
                                                    @Field("withdrawPassword") String withdrawPassword);

    /**
     * Takes only uid and returns a raw BaseEntity with no typed payload.
     */
    String PRE_VALIDATE_WITHDRAW = "taxi/preValidateWithdraw/1.0";
    @GET(value = PRE_VALIDATE_WITHDRAW)
    Observable<BaseEntity> preValidateWithdraw(@Query("uid") String uid);


    /**
     * Returns the withdrawal account details as a WithdrawAccountInfoDTO.
     */
    String GET_WITHDRAW_ACCOUNT = "taxi/getWithdrawAccountInfo/1.0";
    @GET(value = GET_WITHDRAW_ACCOUNT)
    Observable<BaseEntity<WithdrawAccountInfoDTO>> getWithdrawAccountInfo(@Query("uid") String uid );


    /**
     * Eight form fields, all Strings, including withdrawAmount and the withdrawal password.
     */
    String WITHDRAW = "taxi/withdraw/1.0";
    @FormUrlEncoded
    @POST(value = WITHDRAW)
    Observable<BaseEntity> withdraw(@Field("uid") String uid,
                                    @Field("accountType") String accountType,
                                    @Field("channelType") String channelType,
                                    @Field("userType") String userType,
                                    @Field("withdrawAccountName") String withdrawAccountName,
                                    @Field("withdrawAccountNo") String withdrawAccountNo,
                                    @Field("withdrawAmount") String withdrawAmount,
                                    @Field("withdrawPassword") String withdrawPassword);

    /**
     * Looks up an order's fund information by orderNo.
     */
    String QUERY_ORDER_FUND = "taxi/queryOrderFund/1.0";
    @GET(value = QUERY_ORDER_FUND)
    Observable<BaseEntity<OrderFundDTO>> queryOrderFund(@Query("orderNo") String orderNo);


    /**
     * startService, customerGetOn, arriveDestination and arriveStartPosition share one signature:
     * longitude, latitude, orderNo and uid. The coordinates are doubles written into the query
     * string.
     */
    String START_SERVICE = "taxi/startService/1.0";
    @GET(value = START_SERVICE)
    Observable<BaseEntity> startService(@Query("lg") double lg,
                                        @Query("lt") double lt,
                                        @Query("orderNo") String orderNo,
                                        @Query("uid") String uid);


    /**
     * Same four parameters as startService, sent to the getOn path.
     */
    String CUSTOMER_GETON = "taxi/getOn/1.0";
    @GET(value = CUSTOMER_GETON)
    Observable<BaseEntity> customerGetOn(@Query("lg") double lg,
                                         @Query("lt") double lt,
                                         @Query("orderNo") String orderNo,
                                         @Query("uid") String uid);


    /**
     * Same four parameters, sent to the arriveDestination path.
     */
    String ARRIVE_DESTINATION = "taxi/arriveDestination/1.0";
    @GET(value = ARRIVE_DESTINATION)
    Observable<BaseEntity> arriveDestination(@Query("lg") double lg,
                                             @Query("lt") double lt,
                                             @Query("orderNo") String orderNo,
                                             @Query("uid") String uid);

    /**
     * Declared after arriveDestination, but it takes the same signature as the other three.
     */
    String ARRIVE_START_POSITION = "taxi/arriveStartPosition/1.0";
    @GET(value = ARRIVE_START_POSITION)
    Observable<BaseEntity> arriveStartPosition(@Query("lg") double lg,
                                               @Query("lt") double lt,
                                               @Query("orderNo") String orderNo,
                                               @Query("uid") String uid);


    /**
     * Takes only orderNo and returns a raw BaseEntity.
     */
    String CHANGECASHPAY = "taxi/changeToCash/1.0";
    @GET(value = CHANGECASHPAY)
    Observable<BaseEntity> changeCashPay(@Query("orderNo") String orderNo);


    /**
     * Sends orderNo with the driver's uid; the outcome is read from the raw wrapper.
     */
    String ROB_ORDER = "taxi/rob/1.0";
    @GET(value = ROB_ORDER)
    Observable<BaseEntity> robOrder(@Query("orderNo") String orderNo,
                                    @Query("uid") String uid);

    /**
     * The path is taxi/notGetIn, and it returns a single OrderDetailDTO for the uid.
     */
    String QUERY_ORDER_IN_SERVICE = "taxi/notGetIn/1.0";
    @GET(value = QUERY_ORDER_IN_SERVICE)
    Observable<BaseEntity<OrderDetailDTO>> getOrderInService(@Query("uid") String uid);



    /**
     * callFee, carFee and otherFee are longs, so no fractional amount can be sent. payMethod is an
     * int code.
     */
    String SUBMIT_PAY_INFO = "taxi/submitPayInfo/1.0";
    @GET(value = SUBMIT_PAY_INFO)
    Observable<BaseEntity<SubmitPayInfoDTO>> submitPayInfo(@Query("callFee") long callFee,
                                                  @Query("carFee") long carFee,
                                                  @Query("orderNo") String  orderNo,
                                                  @Query("otherFee") long otherFee,
                                                  @Query("payMethod") int payMethod);

    /**
     * Fetches the car fee form for one order as a CarFeeFormDTO.
     */
    String GET_CAR_FEE_FORM = "taxi/getCarFeeForm/1.0";
    @GET(value = GET_CAR_FEE_FORM)
    Observable<BaseEntity<CarFeeFormDTO>> getCarFeeForm(@Query("orderNo") String  orderNo);

    /**
     * The driver's totals split into fare and reward: income, received, collected for the driver
     * and withdrawn, in fen.
     */
    String GET_ACCOUNT_DETAIL = "taxi/getAccountDetail/1.0";
    /**
     * The payload type is fully qualified because http.dto.AccountDetailDTO is already imported
     * for queryIncomeOutcomeDetail. Without the qualification, the two same-named classes would
     * clash.
     */
    @GET(value = GET_ACCOUNT_DETAIL)
    Observable<BaseEntity<cn.belvivo.taxidriver.common.http.dto.AccountDetailDTO>> getAccountDetail(@Query("uid") String uid);

    /**
     * The fee items of a finished order, added and deducted, with its totals and payment state.
     */
    String GET_FEE_DETAIL = "taxi/getFeeDetail/1.0";
    /**
     * Takes only orderNo and returns a FeeDetailDTO.
     */
    @GET(value = GET_FEE_DETAIL)
    Observable<BaseEntity<FeeDetailDTO>> getFeeDetail(@Query("orderNo") String orderNo);



    /**
     * 用户须知
     */
    String H5_DOC_LAW = "taxi-driver/doc/law";

    /**
     * 服务协议
     */
    String H5_DOC_AGREEMENT = "taxi-driver/doc/agreement";
    /**
     * 车主抢单注册1/5 基本信息
     */
    String H5_REGISTER_BASE="taxi-driver/register/step1";
    /**
     * 车主抢单注册2/5 认证信息
     */
    String H5_REGISTER_CERTIFICATE="taxi-driver/register/step2";
    /**
     * 车主抢单注册3/5 审核中
     */
    String H5_REGISTER_CHECKING="taxi-driver/register/step3";
    /**
     * 车主抢单注册4/5 审核驳回
     */
    String H5_REGISTER_CHECK_FAILED="taxi-driver/register/step4";

    /**
     * 用户个人协议
     */
    String H5_USER_PROTOCOL = "taxi/serviceDriver.html";

}
