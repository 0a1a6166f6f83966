/*
 * Carries the id of one charge order and nothing else.
 */
package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 计费订单
 */
public final class PayOrder {

    public String orderId;
}
