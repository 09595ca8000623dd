/*
 * Builds the text for voice announcements. Order announcements are formatted from the given places
 * and time, the trip-stage prompts are fixed strings, and payment text is passed through
 * unchanged.
 */
package cn.belvivo.taxidriver.config;

import cn.belvivo.taxidriver.utils.DateUtil;

/**
 * 语音播报内容
 */
public class VoiceFactory {
  public static String getRealtimeOrderVoice(String startPosition, String endPosition) {
    // String.format writes a null argument as the text "null".
    return String.format("实时单 从%s到%s", startPosition, endPosition);
  }

  public static String getBookOrderVoice(String cityName, long startTime, String startAddress,
      String endAddress) {
    // DateUtil.getVoiceDateFriendly turns the start time into spoken form, and the city name leads
    // the sentence.
    return String.format("%s 预约单 %s从%s到%s", cityName, DateUtil.getVoiceDateFriendly(startTime),
        startAddress, endAddress);
  }

  public static String getArriveStartPositionVoice() {
    return "已到达上车点，请安全驾驶，礼让行人";
  }

  public static String getCustomerGetInVoice() {
    return "开始行程，请提醒乘客系好安全带";
  }

  public static String getArriveDestinationVoice() {
    return "到达目的地，请提醒乘客带好随身物品";
  }

  public static String getPaymentVoice(String content) {
    return content;
  }
}
