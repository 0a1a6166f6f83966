/*
 * Handles the result of binding a card. Code 0 passes the card given at construction to
 * onBindSuccess, and any other code shows params[0] as a toast.
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class EasyBabyBindCallback implements ResultCallback {
    private EasyBabyInputInfoActivity activity;
    private String card;

    EasyBabyBindCallback(EasyBabyInputInfoActivity easyBabyInputInfoActivity, String card) {
        this.activity = easyBabyInputInfoActivity;
        this.card = card;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        if (code == 0) {
            this.activity.onBindSuccess(this.card);
        } else {
            // Prefixing an empty string turns a null message into the text "null" instead of
            // throwing.
            ToastUtil.showMyToast(this.activity, "" + ((String) params[0]));
        }
    }
}
