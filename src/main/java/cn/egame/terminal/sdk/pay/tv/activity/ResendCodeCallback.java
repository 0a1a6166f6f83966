/*
 * Handles the result of a resend-code request from SmsPayDialog. It touches no progress dialog,
 * because the resend path never shows one. On code 0 it schedules a new CountdownTask for the
 * owner's phone with the same timeout; -1 shows a network toast, and other codes are only logged.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class ResendCodeCallback implements ResultCallback {

    private SmsPayDialog owner;

    ResendCodeCallback(SmsPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(ArrayList result, int code, Object... objects) {
        if (code == 0) {
            Logger.lazy("发送验证码成功");
            String phoneNumber = owner.phoneNumber;
            owner.countdownQueue.schedule(new CountdownTask(owner, phoneNumber), owner.timeout);
        } else if (code == -1) {
            ToastUtil.showMyToast(owner.context, "网络异常,请稍后重试");
        } else {
            Logger.lazy("发送验证码失败");
        }
    }
}
