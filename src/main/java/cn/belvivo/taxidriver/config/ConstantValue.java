/*
 * Shared constants for login requests and timing; fields in an interface are implicitly public,
 * static and final.
 */
package cn.belvivo.taxidriver.config;

import belvivo.cn.lib_base.utils.DeviceUtil;

/**
 * 常用值
 */
public interface ConstantValue {
  String ACCOUNT_TYPE = "phone";
  String APP_TYPE = "caocao:taxiDriver";
  String AUTH_TYPE = "sms";
  String OS = "ANDROID";
  /**
   * Read once, when the interface is first initialized, and never refreshed afterwards.
   */
  String DEVICEID = DeviceUtil.getDeviceId();
  /**
   * 5 * 1000 evaluates to 5000 at compile time.
   */
  int INTERVAL_LOCATION = 5 * 1000;
  /** 接单的间隔时间*/
  long CONFIRM_INTERVAL = 15000;
}
