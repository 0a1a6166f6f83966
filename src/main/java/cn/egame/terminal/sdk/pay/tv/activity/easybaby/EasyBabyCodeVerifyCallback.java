/*
 * Handles the verification-code check. It always dismisses the loading view, calls
 * onVerifyCodeSuccess on code 0, and maps codes -101, -102 and -103 to toasts for a wrong code, an
 * expired code and an unknown error.
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class EasyBabyCodeVerifyCallback implements ResultCallback {
    private EasyBabyInputInfoActivity activity;

    EasyBabyCodeVerifyCallback(EasyBabyInputInfoActivity easyBabyInputInfoActivity) {
        this.activity = easyBabyInputInfoActivity;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        this.activity.dismissLoading();
        if (code == 0) {
            this.activity.onVerifyCodeSuccess();
        } else if (code == -101) {
            ToastUtil.showMyToast(this.activity, "验证码错误");
        } else if (code == -102) {
            ToastUtil.showMyToast(this.activity, "验证码失效，请点击重发");
        } else if (code == -103) {
            ToastUtil.showMyToast(this.activity, "未知错误");
        }
    }
}
