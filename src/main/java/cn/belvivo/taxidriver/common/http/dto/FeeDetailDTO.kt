/*
 * Describes an order's fee breakdown: items that add or subtract money, settle and total amounts
 * as name/value pairs, payment method, flags, status and an activity message. Lists and pairs stay
 * null until filled, so readers must check them.
 */
package cn.belvivo.taxidriver.common.http.dto

class FeeDetailDTO {
    // 加钱项
    var addList: List<KeyValuePair>? = null
        private set
    // 减钱项
    var minusList: List<KeyValuePair>? = null
        private set
    // 支付方式
    var payMethod = 0
        private set
    // 代收总金额
    var settleAmount: KeyValuePair? = null
        private set
    // 实付总金额
    var totalAmount: KeyValuePair? = null
        private set
    // 是否展示实收
    var useCash = 0
        private set
    // 订单状态
    var orderStatus : Int? = 0
        private set
    //活动文案
    var activityMessage:String = ""
        private set

    /**
     * One named amount, with its value defaulting to 0.
     */
    class KeyValuePair {
        // 键
        var fieldName: String? = null
            private set
        // 值
        var fieldValue: Int = 0
            private set
    }

    companion object
}
