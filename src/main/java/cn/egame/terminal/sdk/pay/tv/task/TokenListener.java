/*
 * Receives whether fetching an access token worked.
 */
package cn.egame.terminal.sdk.pay.tv.task;

/**
 * access_token 获取结果
 */
interface TokenListener {

    void onTokenReady();

    void onTokenFailed();
}
