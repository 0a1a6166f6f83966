/*
 * Receives the end of a payment check. Both outcomes first clear the core's paying flag; success
 * then goes to the core's success path, while failure hides the loading view and toasts the user
 * to try again.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.view.View;

import cn.egame.terminal.sdk.pay.tv.task.PayCheckListener;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

final class PayCheckCallback implements PayCheckListener {
    private EgamePayViewCore core;

    PayCheckCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onPaySuccess() {
        // Paying is cleared before the success path runs, so the core is no longer marked as
        // paying during it.
        EgamePayViewCore.setPaying(this.core, false);
        EgamePayViewCore.onPaySuccess(this.core);
    }

    @Override
    public final void onPayFailure() {
        EgamePayViewCore.setPaying(this.core, false);
        this.core.loadingView.setStatus(View.GONE);
        ToastUtil.showMyToast(EgamePayViewCore.getActivity(this.core), "支付失败,请再次尝试");
    }
}
