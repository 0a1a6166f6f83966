/*
 * Handles the reply to the custom-input payment request and stores payResult and bindFlag on the
 * activity. Bind flag "0" starts payment at once. Flag "1" swaps in the custom input layout,
 * rebuilds views and listeners, and shows step 201 with the saved input info.
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class EasyBabyCustomInputCallback implements ResultCallback {
    private EasyBabyInputInfoActivity activity;

    EasyBabyCustomInputCallback(EasyBabyInputInfoActivity easyBabyInputInfoActivity) {
        this.activity = easyBabyInputInfoActivity;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        this.activity.dismissLoading();
        if (code == 0) {
            this.activity.payResult = (String) params[0];
            this.activity.bindFlag = (String) params[1];
            // Because the literal comes first, a null bindFlag matches neither branch and only the
            // loading view is dismissed.
            if ("0".equals(this.activity.bindFlag)) {
                this.activity.startPay(null);
            } else if ("1".equals(this.activity.bindFlag)) {
                // setContentView replaces the view hierarchy, so initView and initEvent must run
                // again before showStep and fillInputInfo touch the new views.
                this.activity.setContentView(this.activity.getResources().getIdentifier("egame_sdk_tv_custome_input_layout", "layout", this.activity.getPackageName()));
                this.activity.initView();
                this.activity.initEvent();
                this.activity.showStep(201);
                this.activity.fillInputInfo(this.activity.inputInfo);
            }
        } else {
            // On failure, params[0] carries the message.
            ToastUtil.showMyToast(this.activity, "支付失败:" + ((String) params[0]));
        }
    }
}
