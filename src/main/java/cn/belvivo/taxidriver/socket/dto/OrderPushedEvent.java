/*
 * Pairs a pushed order's detail with an integer second count. The setters return this, so an event
 * can be built in one chained expression.
 */
package cn.belvivo.taxidriver.socket.dto;

import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;

public class OrderPushedEvent {
    private int second;
    private OrderDetailDTO info;

    public int getSecond() {
        return second;
    }

    public OrderPushedEvent setSecond(int second) {
        this.second = second;
        return this;
    }

    public OrderDetailDTO getInfo() {
        return info;
    }

    public OrderPushedEvent setInfo(OrderDetailDTO info) {
        this.info = info;
        return this;
    }
}
