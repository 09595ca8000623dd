package cn.belvivo.taxidriver.common;

import cn.belvivo.taxidriver.R;

/**
 * Resource ids under the names the Kotlin screens and PointsLoadingView read: each is the R value
 * of the same name.
 */
public final class ViewIds {

    public static final class Id {
        public static final int about_tv_version = R.id.about_tv_version;
        public static final int accountdetail_tv_total_income = R.id.accountdetail_tv_total_income;
        public static final int accountdetail_tv_reward_income = R.id.accountdetail_tv_reward_income;
        public static final int accountdetail_tv_fare_income = R.id.accountdetail_tv_fare_income;
        public static final int accountdetail_tv_total_balance = R.id.accountdetail_tv_total_balance;
        public static final int accountdetail_tv_reward_balance = R.id.accountdetail_tv_reward_balance;
        public static final int accountdetail_tv_fare_balance = R.id.accountdetail_tv_fare_balance;
        public static final int accountdetail_tv_total_unsettled = R.id.accountdetail_tv_total_unsettled;
        public static final int accountdetail_tv_unsettled_fare = R.id.accountdetail_tv_unsettled_fare;
        public static final int accountdetail_tv_unsettled_reward = R.id.accountdetail_tv_unsettled_reward;
        public static final int accountdetail_tv_total_outcome = R.id.accountdetail_tv_total_outcome;
        public static final int accountdetail_tv_withdrawn_fare = R.id.accountdetail_tv_withdrawn_fare;
        public static final int accountdetail_tv_withdrawn_reward = R.id.accountdetail_tv_withdrawn_reward;
        public static final int common_error_confirm = R.id.common_error_confirm;
        public static final int common_error_container = R.id.common_error_container;
        public static final int fee_detail_ll_plusinfo = R.id.fee_detail_ll_plusinfo;
        public static final int fee_detail_ll_items_add = R.id.fee_detail_ll_items_add;
        public static final int fee_detail_ll_items_minus = R.id.fee_detail_ll_items_minus;
        public static final int fee_detail_ll_minusinfo = R.id.fee_detail_ll_minusinfo;
        public static final int fee_detail_tv_totalfee_name = R.id.fee_detail_tv_totalfee_name;
        public static final int fee_detail_tv_totalfee_value = R.id.fee_detail_tv_totalfee_value;
        public static final int fee_detail_tv_incomefee_name = R.id.fee_detail_tv_incomefee_name;
        public static final int fee_detail_tv_incomefee_value = R.id.fee_detail_tv_incomefee_value;
        public static final int fee_detail_tv_activity_award = R.id.fee_detail_tv_activity_award;
        public static final int feedetail_tv_go_on = R.id.feedetail_tv_go_on;
        public static final int feedetail_tv_change_cash_pay = R.id.feedetail_tv_change_cash_pay;
        public static final int ivback = R.id.ivback;
    }

    public static final class Styleable {
        /**
         * Read by index in PointsLoadingView (see res/values/attrs.xml).
         */
        public static final int[] PointsLoadingView = R.styleable.PointsLoadingView;
    }
}
