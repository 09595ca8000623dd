/*
 * Models one page of an order history: the paging numbers sit on the outer object, data holds
 * GroupInfo entries that each carry a groupDate and their orders, and each OrderInfo keeps both
 * raw values (int type and status, long times, double amount) and server-prepared display strings
 * for the same facts. OrderInfo's fields are public and also have getters and chained setters;
 * only the groupDate getter substitutes an empty string for null. Nothing here checks that page,
 * pageSize and totalPages agree with totalRows or with the size of data.
 */
package cn.belvivo.taxidriver.http.dto;

import java.util.ArrayList;
import java.util.List;

public class OrderListDTO {

    public int totalRows;
    public int page;
    public int totalPages;
    public int pageSize;
    /**
     * data is a concrete ArrayList while each group's orderList is a List; neither is initialised
     * here, so both stay null until assigned.
     */
    public ArrayList<GroupInfo> data;

    public static class GroupInfo {
        public String groupDate;
        public List<OrderInfo> orderList;

        public static class OrderInfo {
            /**
             * orderType : 1
             * payAmount : 26.72
             * payMethod : 现金
             * useTimeShow : 07月28日 13:24
             * createTime : 1469783890000
             * orderStatusShow : 已取消
             * startPoi : 阳光城(三期)
             * endPoi : 奥体北苑
             * groupDate : 20160729
             * useTime : 1469763840000
             * orderTypeShow : 实时单
             * orderStatus : 4
             * orderNo : 2229255899
             */

            public String orderTypeShow;
            /**
             * payMethod is display text here, unlike the integer payMethod code in OrderFundDTO.
             */
            public String payMethod;
            public long createTime;
            public long useTime;
            /**
             * payAmount is a fractional double, as in the sample 26.72, whereas
             * OrderFundDTO.totalFee is a long.
             */
            public double payAmount;
            public String orderStatusShow;
            public String orderNo;
            public int orderType;
            public int orderStatus;
            /**
             * groupDate is repeated on each order as well as on its GroupInfo; the two are not
             * linked, so setting one does not change the other.
             */
            public String groupDate;
            public String useTimeShow;
            public String startPoi;
            public String endPoi;

            public long getCreateTime() {
                return createTime;
            }

            /**
             * Returns this so setters chain, e.g. new
             * OrderInfo().setOrderNo(no).setOrderStatus(4).setOrderStatusShow(label), 4 being the
             * status shown in the sample.
             */
            public OrderInfo setCreateTime(long createTime) {
                this.createTime = createTime;
                return this;
            }

            public String getEndPoi() {
                return endPoi;
            }

            public OrderInfo setEndPoi(String endPoi) {
                this.endPoi = endPoi;
                return this;
            }

            /**
             * The only null-guarded getter in OrderInfo: a missing groupDate comes back as an
             * empty string, so grouping or comparing by it cannot throw, while a direct read of
             * the public field can still see null.
             */
            public String getGroupDate() {
                if (groupDate == null) {
                    return "";
                }
                return groupDate;
            }

            public OrderInfo setGroupDate(String groupDate) {
                this.groupDate = groupDate;
                return this;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public OrderInfo setOrderNo(String orderNo) {
                this.orderNo = orderNo;
                return this;
            }

            /**
             * orderStatus is the raw code and orderStatusShow its label; nothing keeps the two in
             * step.
             */
            public int getOrderStatus() {
                return orderStatus;
            }

            public OrderInfo setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
                return this;
            }

            public String getOrderStatusShow() {
                return orderStatusShow;
            }

            public OrderInfo setOrderStatusShow(String orderStatusShow) {
                this.orderStatusShow = orderStatusShow;
                return this;
            }

            public int getOrderType() {
                return orderType;
            }

            public OrderInfo setOrderType(int orderType) {
                this.orderType = orderType;
                return this;
            }

            public String getOrderTypeShow() {
                return orderTypeShow;
            }

            public OrderInfo setOrderTypeShow(String orderTypeShow) {
                this.orderTypeShow = orderTypeShow;
                return this;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public OrderInfo setPayAmount(double payAmount) {
                this.payAmount = payAmount;
                return this;
            }

            public String getPayMethod() {
                return payMethod;
            }

            public OrderInfo setPayMethod(String payMethod) {
                this.payMethod = payMethod;
                return this;
            }

            public String getStartPoi() {
                return startPoi;
            }

            public OrderInfo setStartPoi(String startPoi) {
                this.startPoi = startPoi;
                return this;
            }

            public long getUseTime() {
                return useTime;
            }

            public OrderInfo setUseTime(long useTime) {
                this.useTime = useTime;
                return this;
            }

            public String getUseTimeShow() {
                return useTimeShow;
            }

            public OrderInfo setUseTimeShow(String useTimeShow) {
                this.useTimeShow = useTimeShow;
                return this;
            }
        }
    }
}
