/*
 * Handles the server's answer to the verification-code request that SmsPayDialog sends in
 * phone-number mode. It first dismisses the owner's progress dialog. On code 0 it keeps the
 * returned session id and switches the same dialog into code-entry mode; any other code only shows
 * a toast. It reads and writes the owner's package-visible views, so it relies on the dialog's
 * onCreate having already run.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import static cn.egame.terminal.sdk.pay.tv.PayUtils.getResourceId;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.EgamePayViewCore;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class CodeSentCallback implements ResultCallback {
    private SmsPayDialog owner;

    CodeSentCallback(SmsPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... objects) {
        // Dismissed before branching, so the non-cancelable progress dialog from
        // SmsPayDialog.onClick closes whatever the result code is.
        owner.progressDialog.dismiss();
        if (code == 0) {
            // The first extra object is the session id. SmsPayDialog puts it into the confirm and
            // resend signatures, and it refuses to resend while the id is empty.
            EgamePayViewCore.smsSessionId = (String) objects[0];
            Logger.lazy("come here initCodeView");
            CommonUtil.trackEvent(owner.context, "g_smspay_code",
                    CommonUtil.buildAnalyticsParams(owner.context), "短信支付验证码界面");
            // Rebinding also moves focus back to key_1 for entering the code.
            owner.bindKeyListeners();
            // With payMode 1, onClick treats the sure key as payment confirmation, key_ensure as
            // resend, and digit keys as code input.
            owner.payMode = 1;
            ((TextView) owner.findViewById(
                    getResourceId(owner.context, "custome_input_title", 0)))
                    .setText("输入验证码");
            ((TextView) owner.findViewById(
                    getResourceId(owner.context, "pw_keybord_key_sure", 0)))
                    .setText("确认支付");
            owner.ensureButton.setText("重发验证码");
            ((TextView) owner.infoLayout
                    .findViewById(
                            getResourceId(owner.context, "text_verify_code", 0)))
                    .setText("验证码:");
            owner.inputEdit.setHint("请输入短信验证码");
            owner.inputEdit.setText("");
            // The filter drops from the 15 characters allowed for the phone to 7, while onClick
            // itself stops appending at 6 characters.
            owner.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            owner.phoneText.setVisibility(View.VISIBLE);
            owner.infoText.setVisibility(View.GONE);
            // Writes the masked phone and the full default wait, 90, into phoneText before the
            // countdown task is scheduled.
            owner.showResendCountdown(SmsPayDialog.defaultTimeout);
            String number = owner.phoneNumber;
            // The task is scheduled on the owner's countdownQueue with the owner's timeout, which
            // the constructor set from defaultTimeout.
            owner.countdownQueue.schedule(new CountdownTask(owner, number), owner.timeout);
        } else if (code == -105) {
            ToastUtil.showMyToast(owner.context, "暂时只支持电信手机号支付");
        } else if (code == -1) {
            ToastUtil.showMyToast(owner.context, "网络异常,请稍后重试");
        } else {
            ToastUtil.showMyToast(owner.context, "验证码发送失败");
        }
    }
}
