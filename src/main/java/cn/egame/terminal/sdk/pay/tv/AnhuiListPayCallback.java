/*
 * Handles the Anhui list reply: a zero result opens the order page for the first AuthInfo in the
 * list, and any other result shows a toast and reports the code to the core's failure handler.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class AnhuiListPayCallback implements ResultCallback {
    private EgamePayViewCore viewCore;

    AnhuiListPayCallback(EgamePayViewCore viewCore) {
        this.viewCore = viewCore;
    }

    @Override
    public void onResult(ArrayList list, int result, Object... args) {
        if (result == 0) {
            // A successful reply with a null or empty list does nothing.
            if (list != null && list.size() > 0) {
                AuthInfo authInfo = (AuthInfo) list.get(0);
                EgamePayViewCore.openOrderPage(viewCore, EgamePayViewCore.getActivity(viewCore), authInfo);
            }
        } else {
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "安徽支付失败，请稍后再试。");
            EgamePayViewCore.onPayFailed(viewCore, result);
        }
    }
}
