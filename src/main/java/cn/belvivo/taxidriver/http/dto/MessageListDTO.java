/*
 * Groups messages under a date string: the outer object holds dateStr and a list of nested Message
 * entries, each with content, title, url, datetime and an integer messageType meant to match
 * TYPE_PAY, TYPE_REWARD or TYPE_WELCOME.
 */
package cn.belvivo.taxidriver.http.dto;

import java.util.List;

public class MessageListDTO {

    /**
     * 类型
     * 1：收款
     * 2：奖励（活动）
     * 3：欢迎消息
     */
    public static final int TYPE_PAY = 1;
    public static final int TYPE_REWARD = 2;
    public static final int TYPE_WELCOME = 3;
    public String dateStr;
    public List<Message> messageList;

    public static class Message {
        /**
         * 内容
         */
        public String content;
        /**
         * 类型
         * 1：收款
         * 2：奖励（活动）
         * 3：欢迎消息
         */
        public int messageType;
        /**
         * 日期时间
         */
        public String datetime;

        /**
         * 标题
         */
        public String title;

        /**
         * 跳转H5地址
         */
        public String url;

        /**
         * Returns an empty string for null so callers can display it directly; this private
         * per-message dateStr is separate from the outer public dateStr.
         */
        public String getDateStr() {
            return dateStr == null ? "" : dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        private String dateStr;
    }
}
