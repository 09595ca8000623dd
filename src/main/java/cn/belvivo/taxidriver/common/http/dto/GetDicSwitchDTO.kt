/*
 * Carries a switch code, 0 by default and read-only outside this class.
 */
package cn.belvivo.taxidriver.common.http.dto

class GetDicSwitchDTO {
    // 开关
    var code = 0
        private set
    // 开关信息
    private var message: String = ""
}
