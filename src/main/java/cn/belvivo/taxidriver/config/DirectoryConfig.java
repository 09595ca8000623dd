/*
 * Builds the app's storage directory paths as static strings, each resolved once when the class
 * loads. Download and record paths sit under the external app cache path, and images and pdfs nest
 * under download. Crash, log and action-log paths sit under the external primary cache file, while
 * apk files go to the external download directory.
 */
package cn.belvivo.taxidriver.config;

import cn.belvivo.taxidriver.utils.DeviceUtil;

import java.io.File;

public class DirectoryConfig {
  // 存放文件根路径
  public static final String DIR_DOWNLOAD =
      DeviceUtil.getExternalAppCachePath() + File.separator + "download";
  // 存放录音根路径
  public static final String DIR_RECORDS =
      DeviceUtil.getExternalAppCachePath() + File.separator + "record";
  /**
   * Static initializers run in textual order, so this declaration must stay below DIR_DOWNLOAD,
   * which it builds on.
   */
  public static final String DIR_IMAGES = DIR_DOWNLOAD + File.separator + "images";
  public static final String DIR_PDFS = DIR_DOWNLOAD + File.separator + "pdfs";

  //存放apk路径
  public static final String DIR_APK = DeviceUtil.getExternalDownloadDirectory().getAbsolutePath();
  //存放日志路径
  public static final String DIR_OUTTER_FILES = DeviceUtil.getExternalPrimaryCacheFile()
      .getAbsolutePath();
  /**
   * Like the two lines after it, this depends on DIR_OUTTER_FILES being declared above.
   */
  public static final String DIR_CRASH = DIR_OUTTER_FILES + File.separator + "crash";
  public static final String DIR_LOGS = DIR_OUTTER_FILES + File.separator + "Logs";
  public static final String DIR_ACTION_LOGS = DIR_OUTTER_FILES + File.separator + "actionLogs";
}
