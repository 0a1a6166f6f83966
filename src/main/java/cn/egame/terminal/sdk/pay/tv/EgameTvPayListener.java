/*
 * Receives exactly one of three outcomes of a pay call from the game.
 */
package cn.egame.terminal.sdk.pay.tv;

import java.util.Map;

/**
 * 计费结果监听，参数为游戏调用 pay 时传入的参数
 */
public interface EgameTvPayListener {

    void paySuccess(Map params);

    void payFailed(Map params, int errorCode);

    void payCancel(Map params);
}
