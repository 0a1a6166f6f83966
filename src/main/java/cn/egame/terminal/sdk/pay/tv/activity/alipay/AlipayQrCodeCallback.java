/*
 * Receives the reply to a QR-code request. On code 0 it stores the correlator and passes the QR
 * URL to loadQrCode; otherwise it shows a toast and reports failure through onRequestFailed.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class AlipayQrCodeCallback implements ResultCallback {
    private AlipayMainActivity activity;

    AlipayQrCodeCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        // Status 0 carries the QR URL in params[0] and the correlator in params[1].
        if (code == 0) {
            String qrUrl = (String) params[0];
            // The correlator is stored on the activity, where the exit callback later reads it to
            // report the order back to the caller.
            this.activity.correlator = (String) params[1];
            Logger.lazy("#alipay arcode_url= " + qrUrl);
            Logger.lazy("new alipay qr url temp=" + qrUrl);
            this.activity.loadQrCode(qrUrl);
            return;
        }
        ToastUtil.showMyToast(this.activity.hostActivity, "获取二维码错误");
        this.activity.onRequestFailed();
    }
}
