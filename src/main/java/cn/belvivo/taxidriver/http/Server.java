/*
 * Wraps each backend call declared on IServer in an ObservableProxy, filling in fixed constants
 * from ConstantValue, the stored user's id, token, phone or city, and the last known location, so
 * callers pass only per-call values such as an order number. All calls share one lazily built
 * IServer instance, created by RxRetrofitClient against EnvConfig.BASE_URL, and changeEnv drops it
 * so the next call rebuilds it. Most methods read UserConfig.getUser() without a null check, so
 * they need a logged-in user. The H5 section only builds page URLs from EnvConfig.BASE_URL_H5, and
 * some of them append the user's id and token as query parameters.
 */
package cn.belvivo.taxidriver.http;

import belvivo.cn.lib_base.utils.DeviceUtil;

import cn.belvivo.taxidriver.config.ConstantValue;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.common.http.dto.FeeDetailDTO;
import cn.belvivo.taxidriver.dto.LocationInfoDTO;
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
import cn.belvivo.taxidriver.utils.AppInfosUtil;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.RxRetrofitClient;

import java.util.List;

import rx.Observable;

/**
 * 带具体参数的网络请求，理论上这里只应该针对具体接口去做一些与参数或者返回值的处理，
 * 不应包含其它逻辑
 */

public class Server {
    private Server() {
    }

    /**
     * Stays null until the first server() call, and again after changeEnv; volatile lets other
     * threads see the fully built instance under double-checked locking.
     */
    private static volatile IServer sServerInterface = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance. BASE_URL is read only when the instance is built, so a new base URL
     * takes effect only after changeEnv.
     */
    private static IServer server() {
        if (sServerInterface == null) {
            synchronized (Server.class) {
                if (sServerInterface == null) {
                    sServerInterface = RxRetrofitClient.getInstance().getHttpInterface(EnvConfig.BASE_URL, IServer.class);
                }
            }
        }
        return sServerInterface;
    }


    /**
     * Hands the Retrofit observable to ObservableProxy.createProxy, so every public request method
     * returns the same wrapper type.
     */
    private static <T> ObservableProxy<T> proxy(Observable<T> observable) {
        return ObservableProxy.createProxy(observable);
    }

    /**
     * 登录
     *
     * @param mobile
     * @param sms
     * @return
     */
    public static ObservableProxy<BaseEntity<LoginDTO>> login(String mobile, String sms) {
        // Sends the mobile number and the SMS code together with the account type, app type, auth
        // type and device id constants, in the argument order of IServer.login.
        return proxy(server().login(ConstantValue.ACCOUNT_TYPE, mobile, ConstantValue.APP_TYPE, ConstantValue.AUTH_TYPE, sms, ConstantValue.DEVICEID));
    }

    /**
     * 司机信息查询
     *
     * @param id
     * @param token
     * @return
     */
    public static ObservableProxy<BaseEntity<UserDTO>> getDriverInfo(String id, String token) {
        // Takes id and token as arguments instead of reading UserConfig; note that IServer
        // receives the token before the id.
        return proxy(server().getDriverInfo(ConstantValue.APP_TYPE, token, id));
    }

    /**
     * 获取短信验证码
     *
     * @param mobile
     * @return
     */
    public static ObservableProxy<BaseEntity<String>> getSmsCode(String mobile) {
        return proxy(server().getSmsCode(ConstantValue.ACCOUNT_TYPE, mobile, ConstantValue.APP_TYPE, ConstantValue.DEVICEID));
    }

    /**
     * 上线
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> onLine() {
        // getUser() must be non-null here, or this throws before any request is made; the city
        // code comes from UserConfig.getCityCode(), not from the user record.
        return proxy(server().onLine(ConstantValue.DEVICEID, UserConfig.getUser().getToken(), UserConfig.getUser().getId(), UserConfig.getCityCode()));
    }


    /**
     * 下线
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> offLine() {
        // Same user and city values as onLine, but no device id is sent.
        return proxy(server().offLine(UserConfig.getUser().getToken(), UserConfig.getUser().getId(), UserConfig.getCityCode()));
    }


    /**
     * 检查版本更新
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<CheckVersionDTO>> checkVersion() {
        // The location may not be known yet; in that case an empty city code is sent instead of
        // skipping the check.
        LocationInfoDTO locationInfoDTO = UserConfig.getLocationInfo();
        // The device id here comes from DeviceUtil, not from ConstantValue.DEVICEID as in login
        // and onLine.
        return proxy(server().checkVersion(ConstantValue.APP_TYPE, AppInfosUtil.getAPPVersion(), (locationInfoDTO == null) ? "" : locationInfoDTO.getCityCode(), ConstantValue.OS, DeviceUtil.getDeviceId()));
    }


    /**
     * 查询司机配置
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<DriverConfigDTO>> queryDriverConfig() {
        return proxy(server().queryDriverConfig(UserConfig.getUser().getId()));
    }


    /**
     * 开始服务
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> startService(String orderNo) {
        // With no known location this returns null instead of a proxy, so callers must check for
        // null before subscribing.
        LocationInfoDTO locationInfoDTO = UserConfig.getLocationInfo();
        // Longitude is passed before latitude, matching IServer.startService.
        return (locationInfoDTO == null) ? null : proxy(server().startService(locationInfoDTO.getLng(), locationInfoDTO.getLat(), orderNo, UserConfig.getUser().getId()));
    }


    /**
     * 保存司机配置
     *
     * @param byTaxiMeter
     * @return
     */
    public static ObservableProxy<BaseEntity> saveDriverConfig(int byTaxiMeter) {
        // The city code is taken from the user record, while onLine and offLine use
        // UserConfig.getCityCode().
        return proxy(server().saveDriverConfig(byTaxiMeter, UserConfig.getUser().getId(), UserConfig.getUser().getCityCode()));
    }


    /**
     * 司机当前服务中的订单信息
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<OrderDetailDTO>> getOrderInService() {
        return proxy(server().getOrderInService(UserConfig.getUser().getId()));
    }


    /**
     * 抢单
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> robOrder(String orderNo) {
        return proxy(server().robOrder(orderNo, UserConfig.getUser().getId()));
    }

    /**
     * 是否已設置提現密碼
     */
    public static ObservableProxy<BaseEntity> validateWithdrawPasswordExists() {
        return proxy(server().validateWithdrawPasswordExists(UserConfig.getUser().getId()));
    }

    /**
     * 获取验证码
     */
    public static ObservableProxy<BaseEntity> getIndentifyingCode() {
        // The code is sent to the phone stored on the user record, so no number is passed in.
        return proxy(server().getIndentifyingCode(UserConfig.getUser().getPhone()));
    }

    /**
     * 验证短信验证码
     *
     * @param identifyingCode
     * @return
     */
    public static ObservableProxy<BaseEntity> validateIndentifyingCode(String identifyingCode) {
        // Checks the code against the same stored phone that getIndentifyingCode used.
        return proxy(server().validateIndentifyingCode(UserConfig.getUser().getPhone(), identifyingCode));
    }

    /**
     * 设置提现密码
     */
    public static ObservableProxy<BaseEntity> setWithdrawPassword(String identifyingCode, String password) {
        // Sends the user id and stored phone together with the code and the new password.
        return proxy(server().setWithdrawPassword(UserConfig.getUser().getId(), UserConfig.getUser().getPhone(), identifyingCode, password));
    }

    /**
     * 获取提现账户信息
     */
    public static ObservableProxy<BaseEntity<WithdrawAccountInfoDTO>> getWithdrawAccountInfo() {
        return proxy(server().getWithdrawAccountInfo(UserConfig.getUser().getId()));
    }

    /**
     * 提现前验证
     */
    public static ObservableProxy<BaseEntity> preValidateWithdraw() {
        return proxy(server().preValidateWithdraw(UserConfig.getUser().getId()));
    }

    /**
     * 验证用户输入密码
     *
     * @param password
     * @return
     */
    public static ObservableProxy<BaseEntity> validateWithdrawPassword(String password) {
        return proxy(server().validateWithdrawPassword(UserConfig.getUser().getId(), password));
    }

    /**
     * 提现
     *
     * @param withdrawAccountNo 提现账户
     * @param withdrawAmount    提现金额
     * @param password          提现密码
     * @return
     */
    public static ObservableProxy<BaseEntity> withdraw(String withdrawAccountNo, String withdrawAmount, String password) {
        // The three literal strings are sent unchanged on every call, together with the user's
        // stored name; the amount is passed as a string without parsing.
        return proxy(server().withdraw(UserConfig.getUser().getId(), "0", "2", "2", UserConfig.getUser().getName(), withdrawAccountNo, withdrawAmount, password));
    }

    /**
     * 提交结算信息，生成收款二维码
     *
     * @param orderNo   订单号
     * @param callFee   呼叫费
     * @param carFee    打车费
     * @param otherFee  其它费用
     * @param payMethod 付款方式
     * @return
     */
    public static ObservableProxy<BaseEntity<SubmitPayInfoDTO>> submitPayInfo(String orderNo, long callFee, long carFee, long otherFee, int payMethod) {
        // Arguments are reordered to match IServer.submitPayInfo: callFee, carFee, orderNo,
        // otherFee, payMethod.
        return proxy(server().submitPayInfo(callFee, carFee, orderNo, otherFee, payMethod));
    }


    /**
     * 选择现金结算
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> changeCashPay(String orderNo) {
        return proxy(server().changeCashPay(orderNo));
    }


    /**
     * 到达出发地
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> arriveStartPosition(String orderNo) {
        // Returns null when no location is known, like startService.
        LocationInfoDTO locationInfoDTO = UserConfig.getLocationInfo();
        return (locationInfoDTO == null) ? null : proxy(server().arriveStartPosition(locationInfoDTO.getLng(), locationInfoDTO.getLat(), orderNo, UserConfig.getUser().getId()));
    }


    /**
     * 到达目的地
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> arriveDestination(String orderNo) {
        // Returns null when no location is known, like startService.
        LocationInfoDTO locationInfoDTO = UserConfig.getLocationInfo();
        return (locationInfoDTO == null) ? null : proxy(server().arriveDestination(locationInfoDTO.getLng(), locationInfoDTO.getLat(), orderNo, UserConfig.getUser().getId()));
    }


    /**
     * 客人上车
     *
     * @return
     */
    public static ObservableProxy<BaseEntity> customerGetOn(String orderNo) {
        // Returns null when no location is known, like startService.
        LocationInfoDTO locationInfoDTO = UserConfig.getLocationInfo();
        return (locationInfoDTO == null) ? null : proxy(server().customerGetOn(locationInfoDTO.getLng(), locationInfoDTO.getLat(), orderNo, UserConfig.getUser().getId()));
    }


    /**
     * 支付结算公示数据
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<CarFeeFormDTO>> getCarFeeForm(String orderNo) {
        return proxy(server().getCarFeeForm(orderNo));
    }


    /**
     * 运单列表
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<OrderListDTO>> getOrderList(boolean finished, int pageNo) {
        // finished=true is sent as 0 and false as 1, with a fixed page size of 15; for example,
        // getOrderList(true, 2) sends 0, 2, 15 and the user id.
        return proxy(server().getOrderList(finished ? 0 : 1, pageNo, 15, UserConfig.getUser().getId()));
    }


    /**
     * 消息列表
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<MessageListDTO[]>> getMessageList(int pageNo) {
        // Page size 15 comes before the page number here, the reverse of getOrderList.
        return proxy(server().getMessageList(15, pageNo, UserConfig.getUser().getId()));
    }


    /**
     * 是否有正在进行的订单和待支付订单
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<OrderStatusDTO>> getOrderStatus(String orderNo) {
        return proxy(server().getOrderStatus(orderNo));
    }


    /**
     * 获取总收入总支出
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<JSONObject>> getTotalIncomeOutcome() {
        return proxy(server().getTotalIncomeOutcome(UserConfig.getUser().getId()));
    }

    /**
     * 支付结算挂单查询
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<OrderFundDTO>> queryOrderFund(String orderNo) {
        return proxy(server().queryOrderFund(orderNo));
    }

    /**
     * 获取收支明细
     *
     * @param limit
     * @param offset
     * @return
     */
    public static ObservableProxy<BaseEntity<List<AccountDetailDTO>>> queryIncomeOutcomeDetail(String limit, String offset) {
        // limit and offset are forwarded as the caller's strings, unchecked.
        return proxy(server().queryIncomeOutcomeDetail(UserConfig.getUser().getId(), limit, offset));
    }

    /**
     * 收支汇总：运费与奖励分开
     */
    public static ObservableProxy<BaseEntity<cn.belvivo.taxidriver.common.http.dto.AccountDetailDTO>> getAccountDetail() {
        // Returns the AccountDetailDTO from the common package, not the one imported from
        // http.dto, so the type is written with its full name.
        return proxy(server().getAccountDetail(UserConfig.getUser().getId()));
    }

    /**
     * 订单费用明细
     */
    public static ObservableProxy<BaseEntity<FeeDetailDTO>> getFeeDetail(String orderNo) {
        return proxy(server().getFeeDetail(orderNo));
    }

    /**
     * 获取首页信息
     *
     * @return
     */
    public static ObservableProxy<BaseEntity<IndexDTO>> getIndexInfo() {
        // The only request here that checks for a missing user; without one it sends an empty user
        // id instead of failing.
        String userId = "";
        if (UserConfig.getUser() != null)
            userId = UserConfig.getUser().getId();
        return proxy(server().getIndexInfo(userId));
    }


    /******************************************************** h5 ***********************************************************/


    /**
     * 服务协议
     *
     * @return
     */
    public static String getUserProtocolH5() {
        // No user parameters are added, so this works before login.
        return EnvConfig.BASE_URL_H5 + IServer.H5_USER_PROTOCOL;
    }


    /**
     * 隐私政策; like the service protocol it needs no logged-in user.
     */
    public static String getPrivacyProtocolH5() {
        // The path is a literal here rather than an IServer constant.
        return EnvConfig.BASE_URL_H5 + "taxi/privacyDriver.html";
    }


    public static String getRegisterBaseH5() {
        // Appends uid and token through registerParams, so a logged-in user is needed.
        return EnvConfig.BASE_URL_H5 + IServer.H5_REGISTER_BASE + registerParams();
    }


    private static String registerParams() {
        // Produces "?uid=<id>&token=<token>" from the stored user; getUser() must not be null, or
        // building any of these URLs throws.
        return "?uid=" + UserConfig.getUser().getId() + "&token=" + UserConfig.getUser().getToken();
    }


    public static String getRegisterCertificateH5() {
        return EnvConfig.BASE_URL_H5 + IServer.H5_REGISTER_CERTIFICATE + registerParams();
    }


    public static String getRegisterCheckingH5() {
        return EnvConfig.BASE_URL_H5 + IServer.H5_REGISTER_CHECKING + registerParams();
    }


    public static String getRegisterCheckFailedH5() {
        return EnvConfig.BASE_URL_H5 + IServer.H5_REGISTER_CHECK_FAILED + registerParams();
    }

    public static String getLawH5() {
        return EnvConfig.BASE_URL_H5 + IServer.H5_DOC_LAW + registerParams();
    }

    public static String getAgreementH5() {
        return EnvConfig.BASE_URL_H5 + IServer.H5_DOC_AGREEMENT + registerParams();
    }

    /**
     * 意见反馈; carries uid and token like the law and agreement pages.
     */
    public static String getFeedbackH5() {
        return EnvConfig.BASE_URL_H5 + "taxi-driver/feedback" + registerParams();
    }

    /**
     * Only the Retrofit interface is cached, so the H5 getters, which read BASE_URL_H5 on every
     * call, need no reset.
     */
    public static void changeEnv() {
        sServerInterface = null;
    }
}
