/*
 * Turns one auth-status reply into its AlipayAuthChecker's account and authorized fields.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;

import java.util.ArrayList;

/**
 * 支付宝授权状态的单次结果：params[0] 为 "1" 表示已授权，params[1] 为授权的账号
 */
final class AlipayAuthResultCallback implements ResultCallback {

    private AlipayAuthChecker checker;

    AlipayAuthResultCallback(AlipayAuthChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        // Only a successful reply with "1" sets authorized, and nothing here clears it, so a later
        // failed poll keeps an earlier true.
        if (code == 0 && "1".equals(params[0])) {
            checker.account = (String) params[1];
            checker.authorized = true;
        }
    }
}
