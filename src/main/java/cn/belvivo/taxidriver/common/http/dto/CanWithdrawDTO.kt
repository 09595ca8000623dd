/*
 * Reports whether withdrawal is allowed; other classes can only read it.
 */
package cn.belvivo.taxidriver.common.http.dto

class CanWithdrawDTO {
    // 是否允许提现
    var canWithdraw = false
        private set
    // 错误信息，若无则为空字符串
    private var message: String = ""
}
