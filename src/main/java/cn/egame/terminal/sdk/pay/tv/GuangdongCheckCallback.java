/*
 * Turns one Guangdong payment check into a final outcome. Status 0 with the result string "1"
 * cancels and clears any running payTask, then reports success on the core. Status 0 with any
 * other result, and any non-zero status, report failure with code -1.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class GuangdongCheckCallback implements ResultCallback {
    private EgamePayViewCore core;

    GuangdongCheckCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        String success = "1";
        if (statusCode == 0) {
            // The result string must not be null, since equals is called on it.
            String check_result = (String) params[0];
            Logger.d("EgamePayViewCore", "广东单次检测结果 = " + check_result);
            if (check_result.equals(success)) {
                Logger.d("EgamePayViewCore", "广东支付成功");
                // payTask is cancelled (interrupting it if running) and nulled before success is
                // reported, so the core holds no live task once the success path starts.
                if (this.core.payTask != null) {
                    this.core.payTask.cancel(true);
                    this.core.payTask = null;
                }
                EgamePayViewCore.onPaySuccess(this.core);
                return;
            }
            Logger.d("EgamePayViewCore", "广东支付失败");
            EgamePayViewCore.onPayFailed(this.core, -1);
        } else {
            Logger.d("EgamePayViewCore", "支付失败");
            EgamePayViewCore.onPayFailed(this.core, -1);
        }
    }
}
