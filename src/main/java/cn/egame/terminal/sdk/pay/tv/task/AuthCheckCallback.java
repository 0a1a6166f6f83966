/*
 * Receives how an auth poll ended: an account, a timeout or a failure.
 */
package cn.egame.terminal.sdk.pay.tv.task;

/**
 * 支付宝授权轮询结果
 */
public interface AuthCheckCallback {

    void onAuthSuccess(String account);

    void onAuthTimeout();

    void onAuthFail();
}
