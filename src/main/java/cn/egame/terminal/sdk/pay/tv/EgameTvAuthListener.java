/*
 * Receives the numeric result and message of a monthly authorisation.
 */
package cn.egame.terminal.sdk.pay.tv;

/**
 * 包月鉴权结果监听
 */
public interface EgameTvAuthListener {

    void onResult(int resultCode, String message);
}
