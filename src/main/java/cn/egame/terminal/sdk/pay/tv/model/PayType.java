/*
 * One pay-way row, which RequestCallback builds from each entry of a type 80 reply's list.
 */
package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 支付方式：id 选择支付流程，type 选择图标
 */
public final class PayType {

    public int id;
    public String name;
    public int type;
}
