/*
 * Has no fields, so only its type can tell a receiver anything.
 */
package cn.belvivo.taxidriver.dto;

public class RequestOnLineEvent {

  public RequestOnLineEvent() {}
}
