/*
 * Turns a payment-result query into the core's final outcome. On status 0 the first parameter is
 * the result status and the second and third are only logged; the string "120" reports success and
 * any other value reports failure with code -302, as does any non-zero status.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class PayResultCallback implements ResultCallback {
    private EgamePayViewCore core;

    PayResultCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        Logger.d("EgamePayViewCore", "获取支付结果 " + statusCode);
        if (statusCode == 0) {
            String status = (String) params[0];
            Logger.d("EgamePayViewCore", "支付结果 " + ((String) params[1]) + " time=" + ((String) params[2]));
            if (status.equals("120")) {
                EgamePayViewCore.onPaySuccess(this.core);
            } else {
                EgamePayViewCore.onPayFailed(this.core, -302);
            }
        } else {
            Logger.d("EgamePayViewCore", "支付失败");
            EgamePayViewCore.onPayFailed(this.core, -302);
        }
        // Logged after either branch, so it marks the end of every result.
        Logger.d("EgamePayViewCore", "支付结束");
    }
}
