/*
 * Handles SMS payment outcomes for one EgamePayViewCore. On completion it dismisses the core's pay
 * dialog and then exits the pay view. On error it shows the message as a toast on the core's
 * activity and logs it.
 */
package cn.egame.terminal.sdk.pay.tv.callback;

import cn.egame.terminal.sdk.pay.tv.EgamePayViewCore;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

/**
 * 短信计费结果处理类
 */
public class SmsPayHandler {

	public final EgamePayViewCore payViewCore;

	public SmsPayHandler(EgamePayViewCore _payViewCore) {
		payViewCore = _payViewCore;
	}

	public void dismissPayDialog() {
		EgamePayViewCore.getPayDialog(payViewCore).dismiss(); // 关闭对话框
		EgamePayViewCore.exitPayView(payViewCore); // 计费界面退出
	}

	public void showSmsPayError(String showErroMsg) {
		ToastUtil.showMyToast(EgamePayViewCore.getActivity(payViewCore), showErroMsg); // 短信计费失败
		Logger.lazy("sms pay erro = " + showErroMsg);
	}

}
