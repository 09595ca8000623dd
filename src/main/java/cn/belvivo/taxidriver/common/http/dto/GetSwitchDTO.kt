/*
 * Holds one boolean switch, false by default and not settable from outside.
 */
package cn.belvivo.taxidriver.common.http.dto

class GetSwitchDTO {
    var switch = false
        get() = field
        private set
}
