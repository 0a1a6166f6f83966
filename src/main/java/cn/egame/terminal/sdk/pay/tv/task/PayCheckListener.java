package cn.egame.terminal.sdk.pay.tv.task;

public abstract interface PayCheckListener {

	/**
	 * 成功处理逻辑
	 */
	public abstract void onPaySuccess();

	/**
	 * 失败的处理逻辑
	 */
	public abstract void onPayFailure();
}
