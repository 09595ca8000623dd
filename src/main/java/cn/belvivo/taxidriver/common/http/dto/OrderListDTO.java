/*
 * Holds a trip list made of a total row count and a list of groups. Each group holds orders
 * carrying status and type codes, display texts, start and end points, a use time text, a pay
 * amount and the group date.
 */
package cn.belvivo.taxidriver.common.http.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程列表数据
 *
 */
public class OrderListDTO {

    public int totalRows;

    public ArrayList<GroupInfo> data;

    public static class GroupInfo {

        public List<OrderInfo> orderList;

        public static class OrderInfo {

            public int orderStatus;
            public int orderType;
            public int activityFlag;
            public int billingNow;
            public String billingNowText;
            public String orderStatusShow;
            /**
             * 订单类型
             */
            public String orderTypeShow;
            public String startPoi;
            public String endPoi;
            public String useTimeShow;
            public double payAmount;
            public String groupDate;

            /**
             * Returns an empty string when groupDate is missing, so callers that group or show
             * dates need no null check.
             */
            public String getGroupDate() {
                return groupDate == null ? "" : groupDate;
            }

            public int getActivityFlag() {
                return activityFlag;
            }
        }
    }
}
