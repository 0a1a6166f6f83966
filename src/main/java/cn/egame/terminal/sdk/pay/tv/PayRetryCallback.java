/*
 * Handles the check of a retried payment order. Success reports to the core; failure either
 * retries with the shared static retryOrderId when retryEnabled is set, or hides the loading view
 * and toasts. Both paths then reset retryOrderId to an empty string.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.view.View;

import cn.egame.terminal.sdk.pay.tv.task.PayCheckListener;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

final class PayRetryCallback implements PayCheckListener {
    private EgamePayViewCore core;

    PayRetryCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onPaySuccess() {
        EgamePayViewCore.onPaySuccess(this.core);
        // Reset after onPaySuccess, so that call still sees the old id.
        EgamePayViewCore.retryOrderId = "";
    }

    @Override
    public final void onPayFailure() {
        Logger.lazy("支付失败,请再次尝试");
        if (this.core.retryEnabled) {
            // The order id is read as the argument here, before the reset at the end of this
            // method, so retryPay gets the current value.
            EgamePayViewCore.retryPay(this.core, EgamePayViewCore.retryOrderId);
        } else {
            // Without retry, the view is hidden and a toast asks the user to try again.
            if (this.core.loadingView != null) {
                this.core.loadingView.setStatus(View.GONE);
            }
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(this.core), "支付失败,请再次尝试");
        }
        EgamePayViewCore.retryOrderId = "";
    }
}
