/*
 * Stores one voice-charge status query in its VoicePayChecker's paid flag.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;

import java.util.ArrayList;

/**
 * 语音计费结果的单次查询：状态 "120" 表示已支付
 */
final class VoicePayResultCallback implements ResultCallback {

    private VoicePayChecker checker;

    VoicePayResultCallback(VoicePayChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        // Overwritten by each query: any other status, a server error or a network failure (code
        // -1) sets paid to false.
        checker.paid = code == 0 && "120".equals(params[0]);
    }
}
