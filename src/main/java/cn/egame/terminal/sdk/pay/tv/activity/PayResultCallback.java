/*
 * Handles the result of the payment-confirm request sent in code mode. On code 0 it saves the
 * phone number under "sms_pay_num", which the SmsPayDialog constructor reads to prefill the next
 * session, and closes the dialog through the payment handler. Code -1 shows a network toast, and
 * every other code reports a payment failure.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class PayResultCallback implements ResultCallback {
    private SmsPayDialog owner;

    PayResultCallback(SmsPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(ArrayList lists, int code, Object... objects) {
        owner.progressDialog.dismiss();
        if (code == 0) {
            Context context = owner.context;
            String phone = owner.phoneNumber;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sms_pay_num", phone).commit();
            owner.payCallback.dismissPayDialog();
        } else if (code == -1) {
            ToastUtil.showMyToast(owner.context, "网络异常,请稍后重试");
        } else {
            owner.payCallback.showSmsPayError("支付失败");
        }
    }
}
