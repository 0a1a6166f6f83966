/*
 * PayResultChecker calls one of these when its polling ends.
 */
package cn.egame.terminal.sdk.pay.tv.task;

public interface PayCheckListener {

	/**
	 * 成功处理逻辑
	 */
	void onPaySuccess();

	/**
	 * 失败的处理逻辑
	 */
	void onPayFailure();
}
