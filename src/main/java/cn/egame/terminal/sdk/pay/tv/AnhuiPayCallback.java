/*
 * Handles the Anhui pay reply: a zero result opens the order page with the first AuthInfo of the
 * list, and any other result shows a toast and reports the code as a failure.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class AnhuiPayCallback implements ResultCallback {
    private EgamePayViewCore viewCore;

    AnhuiPayCallback(EgamePayViewCore viewCore) {
        this.viewCore = viewCore;
    }

    @Override
    public void onResult(ArrayList list, int result, Object... args) {
        if (result == 0) {
            // Expects a non-empty list on success; a null or empty list throws here.
            AuthInfo authInfo = (AuthInfo) list.get(0);
            EgamePayViewCore.openOrderPage(viewCore, EgamePayViewCore.getActivity(viewCore), authInfo);
        } else {
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "安徽支付失败，请稍后再试。");
            EgamePayViewCore.onPayFailed(viewCore, result);
        }

    }
}
