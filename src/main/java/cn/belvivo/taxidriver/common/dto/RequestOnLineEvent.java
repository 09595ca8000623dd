package cn.belvivo.taxidriver.common.dto;

//上线事件
public class RequestOnLineEvent {
}
