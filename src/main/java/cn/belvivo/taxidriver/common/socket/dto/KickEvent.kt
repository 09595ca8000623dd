/*
 * Holds a token that outside code can read but not assign.
 */
package cn.belvivo.taxidriver.common.socket.dto

class KickEvent {
  var token:String=""
    private set
}
