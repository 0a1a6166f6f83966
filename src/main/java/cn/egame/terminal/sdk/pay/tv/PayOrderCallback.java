/*
 * Passes an order-creation result to the pay view core: on status 0 the first model is cast to
 * PayOrder and given to onPayOrder, and any other status calls onPayOrderFailed.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.PayOrder;

import java.util.ArrayList;

final class PayOrderCallback implements ResultCallback {
    private EgamePayViewCore core;

    PayOrderCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList models, int status, Object... params) {
        if (status == 0) {
            if (models != null && models.size() > 0) {
                this.core.onPayOrder((PayOrder) models.get(0));
                return;
            }
            // A success status with a null or empty model list calls neither handler.
            return;
        }
        this.core.onPayOrderFailed();
    }
}
