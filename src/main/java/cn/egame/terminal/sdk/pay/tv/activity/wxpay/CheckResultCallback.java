/*
 * Turns each payment-status response into the polling thread's paid flag, which PayCheckThread's
 * loop reads to decide whether to stop.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

/**
 * 检验结果回调
 */
final class CheckResultCallback implements ResultCallback {
    private PayCheckThread checkThread;

    CheckResultCallback(PayCheckThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    public void onResult(ArrayList list, int statsCode, Object... params) {
        // A zero status with params[0] equal to the string "true" is the only case that marks the
        // order paid; any other value or status clears the flag.
        if (statsCode == 0) {
            Logger.lazy("CheckPayThread returnFlag:"
                    + this.checkThread.paid + " invokeCounts"
                    + this.checkThread.invokeCount);
            String isSuccessResult = (String) params[0];
            if (isSuccessResult.equals("true")) {
                this.checkThread.paid = true;
            } else {
                this.checkThread.paid = false;
            }
        } else {
            this.checkThread.paid = false;
        }
    }
}
