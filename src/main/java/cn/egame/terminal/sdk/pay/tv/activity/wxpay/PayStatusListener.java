/*
 * Receives the single final outcome of a PayCheckThread polling run.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

/**
 * 支付结果监听
 */
public interface PayStatusListener {
    public void onTimeout();

    public void onFail();

    public void onSuccess();
}
