/*
 * Stores one poll reply in its PayResultChecker's paid flag.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;

import java.util.ArrayList;

/**
 * 计费结果轮询的单次结果
 */
final class PayResultCallback implements ResultCallback {

    private PayResultChecker checker;

    PayResultCallback(PayResultChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        // Overwritten by every reply, so a server error or network failure after a true turns paid
        // back to false.
        checker.paid = code == 0 && "true".equals(params[0]);
    }
}
