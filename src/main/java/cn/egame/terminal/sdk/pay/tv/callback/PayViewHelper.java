/*
 * Holds one EgamePayViewCore and forwards the show, state-update and close calls to that class's
 * static methods, passing the held instance each time.
 */
package cn.egame.terminal.sdk.pay.tv.callback;

import cn.egame.terminal.sdk.pay.tv.EgamePayViewCore;

/**
 * 计费根界面处理类
 */
public class PayViewHelper {

	public final EgamePayViewCore payViewCore;

	public PayViewHelper(EgamePayViewCore _payViewCore) {
		payViewCore = _payViewCore;
	}

	public void showPayView() {
		EgamePayViewCore.showPayView(payViewCore);
	}

	public void updatePayState(int state) {
		EgamePayViewCore.updatePayState(payViewCore, state);
	}

	public void closePayView() {
		EgamePayViewCore.closePayView(payViewCore);
	}
}
