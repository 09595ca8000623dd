package cn.belvivo.taxidriver.config;

import android.text.TextUtils;

import cn.belvivo.taxidriver.dto.LocationInfoDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.utils.AppInfosUtil;
import cn.belvivo.taxidriver.utils.JsonUtil;
import cn.belvivo.taxidriver.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;

public class UserConfig {
  private static final String SP_USER_INFO = "user";
  private static final String SP_CITY_CODE = "SPP_CITY_CODE";
  private static final String LOCATION_INFO = "LOCATION_TYP";
  private static final String IS_LOGINED = "IS_LOGINED";
  private static final String APP_VERSION = "APP_VERSION";
  private static final String PRIVACY_AGREED = "PRIVACY_AGREED";
  private static final int CACHE_CAPACITY = 10;
  /** 用户信息 */
  private static UserDTO sUser;
  private static LocationInfoDTO sLocationInfoDto;
  private static int sCacheIndex = 0;
  /** 是否开启了接单功能：是否在线 */
  private static boolean sIsOnline = false;
  /** 是否服务中，有订单为true，否则为false */
  private static boolean sIsInService = false;
  /** 是否在等待乘客付款：订单已结束，款未收到 */
  private static boolean sIsWaitingPayment = false;

  public static UserDTO getUser() {
    // Nothing stored, or a parse result of null, gives a fresh empty UserDTO that is not cached,
    // so the next call reads storage again.
    if (sUser == null) {
      String jsonString = SPUtil.getString(SP_USER_INFO);
      sUser = JSONObject.parseObject(jsonString, UserDTO.class);
      if (sUser == null) {
        return new UserDTO();
      }
    }
    return sUser;
  }

  /**
   * Null is ignored, and the previous user stays in memory and storage.
   */
  public static void setUser(UserDTO user) {
    if (user != null) {
      sUser = user;
      SPUtil.putString(SP_USER_INFO, JsonUtil.toJson(user));
    }
  }

  /**
   * 清除用户的信息
   */
  public static void clearUser() {
    // Resets in-memory state and the login flag, but the stored location and city code are kept.
    sUser = null;
    sIsOnline = false;
    sIsInService = false;
    sLocationInfoDto = null;
    SPUtil.putString(SP_USER_INFO, "");
    SPUtil.putBoolean(IS_LOGINED, false);
  }

  public static boolean isLogined() {
    return SPUtil.getBoolean(IS_LOGINED);
  }

  /**
   * Memory always holds the latest location, but storage is written only on every 10th call, e.g.
   * calls 10, 20 and 30. After a restart, getLocationInfo can return a location up to nine updates
   * old.
   */
  public static void updateLocationInfo(LocationInfoDTO dto) {
    sLocationInfoDto = dto;
    sCacheIndex++;
    if (sCacheIndex >= CACHE_CAPACITY) {
      sCacheIndex = 0;
      SPUtil.putString(LOCATION_INFO, JsonUtil.toJson(dto));
    }
  }

  public static LocationInfoDTO getLocationInfo() {
    if (sLocationInfoDto == null) {
      sLocationInfoDto =
          JsonUtil.fromJson(SPUtil.getString(LOCATION_INFO), LocationInfoDTO.class);
    }
    return sLocationInfoDto;
  }

  public static void setLogined(boolean isLogin) {
    SPUtil.putBoolean(IS_LOGINED, isLogin);
  }

  public static void setCityCode(String cityCode) {
    SPUtil.putString(SP_CITY_CODE, cityCode);
  }

  public static String getCityCode() {
    return SPUtil.getString(SP_CITY_CODE);
  }

  /**
   * 设置是否开启了接单功能，true表示在线，false表示未开启接单
   */
  public static void setOnLine(boolean status) {
    // Online and in-service flags live only in memory and are false again after a restart.
    sIsOnline = status;
  }

  /**
   * 获取是否开启了接单功能
   */
  public static boolean isOnline() {
    return sIsOnline;
  }

  /**
   * True once after the app version changed since the last start, the first start included; the
   * current version is stored then.
   */
  public static boolean needClearCache() {
    String version = AppInfosUtil.getAPPVersion();
    if (TextUtils.equals(version, SPUtil.getString(APP_VERSION))) {
      return false;
    }
    SPUtil.putString(APP_VERSION, version);
    return true;
  }

  public static void setInService(boolean inService) {
    sIsInService = inService;
  }

  public static boolean isInService() {
    return sIsInService;
  }

  /**
   * Whether the privacy terms were agreed to on this device; kept across logins and restarts.
   */
  public static boolean isPrivacyAgreed() {
    return SPUtil.getBoolean(PRIVACY_AGREED);
  }

  public static void agreePrivacy() {
    SPUtil.putBoolean(PRIVACY_AGREED, true);
  }

  /**
   * Withdrawal is open to every driver: the platform has no switch that closes it, and the
   * withdraw password and amount are checked by the server when a withdrawal is asked for.
   */
  public static boolean isWithdrawEnabled() {
    return true;
  }

  /**
   * The withdraw (pay) password can be set by every driver, as withdrawal is open to every driver.
   */
  public static boolean isPayPasswordEnabled() {
    return true;
  }

  public static void setWaitingPayment(boolean waitingPayment) {
    sIsWaitingPayment = waitingPayment;
  }
}
