/*
 * Handles a payment reply on the easybaby input screen. It dismisses loading and stores payResult
 * and bindFlag. It then starts payment for flag "0", or shows step 201 with the saved input info
 * for flag "1".
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class EasyBabyPayResultCallback implements ResultCallback {
    private EasyBabyInputInfoActivity activity;

    EasyBabyPayResultCallback(EasyBabyInputInfoActivity easyBabyInputInfoActivity) {
        this.activity = easyBabyInputInfoActivity;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        this.activity.dismissLoading();
        if (code == 0) {
            // params[0] is the pay result and params[1] is the bind flag.
            this.activity.payResult = (String) params[0];
            this.activity.bindFlag = (String) params[1];
            if ("0".equals(this.activity.bindFlag)) {
                this.activity.startPay(null);
            } else if ("1".equals(this.activity.bindFlag)) {
                // Unlike the custom-input callback, this path keeps the current layout, so the
                // views for step 201 must already exist.
                this.activity.showStep(201);
                this.activity.fillInputInfo(this.activity.inputInfo);
            }
        } else {
            // On failure, params[0] carries the message.
            ToastUtil.showMyToast(this.activity, "支付失败" + ((String) params[0]));
        }
    }
}
