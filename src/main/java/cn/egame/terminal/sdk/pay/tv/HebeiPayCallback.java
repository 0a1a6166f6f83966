/*
 * Reacts to a payment-order reply for an EgamePayViewCore. On success it stores the token in the
 * core's static token field, marks the core as paying and opens the payment page at the returned
 * URL. On failure it shows a toast and passes the code to onPayFailed.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class HebeiPayCallback implements ResultCallback {
    
    private EgamePayViewCore core;

    HebeiPayCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... datas) {
        Logger.d("EgamePayViewCore", "hebei resp code = " + code + " szie = " + results.size());
        if (code == 0) {
            String token = (String)datas[0];
            String url = (String)datas[1];
            EgamePayViewCore.token = token;
            core.isPaying = true;
            Logger.d("EgamePayViewCore", "hebei url == " + url);
            core.openHebeiPage(url);
        }else if(code == -1002){
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(core), "对不起，暂不支持该计费点金额。");
            EgamePayViewCore.onPayFailed(core, code);
        }else{
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(core), "河北宽带支付失败，请稍后再试。");
            EgamePayViewCore.onPayFailed(core, code);
        }
    }

}
