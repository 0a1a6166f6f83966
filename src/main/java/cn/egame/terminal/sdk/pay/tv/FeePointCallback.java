/*
 * Handles the fee-point lookup that comes before the pay view. On status 0 the first parameter is
 * parsed as an integer into the shared storage's toolsMoney and the pay view is started. On any
 * other status the progress dialog is closed, the status and message are toasted, and the stored
 * listener is told the payment failed with code -106.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class FeePointCallback implements ResultCallback {
    private Context context;

    FeePointCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        if (statusCode == 0) {
            // Integer.valueOf throws NumberFormatException if the string is not a decimal integer,
            // and then startPayView is never reached.
            EgameTvPayCore.storage.feePoint.toolsMoney = Integer.valueOf((String) params[0]);
            EgameTvPayCore.startPayView(this.context);
            return;
        }
        if (EgameTvPayCore.progressDialog != null) {
            EgameTvPayCore.progressDialog.dismiss();
        }
        String errmsg = (String) params[0];
        ToastUtil.showMyToast(this.context, statusCode + " : " + errmsg);
        Logger.lazy("EgameTvpay pay error,reason:getFeePointByToolsMoneyFaild");
        EgameTvPayCore.storage.listener.payFailed(EgameTvPayCore.storage.payParams, -106);
    }
}
