/*
 * Handles the QR-code request's response: on success params[0] is the order's correlator and
 * params[1] the QR image path, which showQrCode downloads; on failure the loading view is hidden,
 * a toast shown and the page finished through onFail.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import android.view.View;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 获取二维码地址回调
 */
final class QrCodeCallback implements ResultCallback {
    private WxPayActivity activity;

    QrCodeCallback(WxPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList list, int statsCode, Object... params) {
        if (statsCode == 0) {
            String qrCodePath = (String) params[1];
            // Set before showQrCode, since polling later uses it.
            this.activity.correlator = (String) params[0];
            Logger.d("WxPayActivity", qrCodePath + "id" + this.activity.correlator);
            this.activity.showQrCode(qrCodePath);
        } else {
            this.activity.loadingDialog.setVisibility(View.GONE);
            ToastUtil.showMyToast(activity.activity, "获取二维码错误");
            this.activity.onFail();
        }
    }
}
