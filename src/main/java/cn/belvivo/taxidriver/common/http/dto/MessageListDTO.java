/*
 * Wraps a list of messages, each with a title, content, creation time, numeric type, jump URL and
 * a date string.
 */
package cn.belvivo.taxidriver.common.http.dto;

import java.util.List;

public class MessageListDTO {

   public List<Message> messageList;

   public static class Message{
        /**
         * 	标题
         */
        public String title;
        /**
         * 	推送内容
         */
        public String content;
        /**
         * 	记录创建时间
         */
        public String datetime;

        public int messageType;
        /** 跳转H5地址 */
        public String url;

        private String dateStr;

       /**
        * Gives an empty string instead of null, so callers can display or compare it without a
        * null check.
        */
       public String getDateStr() {
           return dateStr == null ? "" : dateStr;
       }
   }
}
