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
    public final void onResult(ArrayList arrayList, int i, Object... objArr) {
        // Status 0 carries the QR URL in objArr[0] and the correlator in objArr[1].
        if (i == 0) {
            String str = (String) objArr[0];
            // The correlator is stored before the image loads, so later status checks can reuse
            // it.
            this.activity.correlator = (String) objArr[1];
            Logger.lazy("#alipay arcode_url= " + str);
            Logger.lazy("new alipay qr url temp=" + str);
            this.activity.loadQrCode(str);
            return;
        }
        // Every nonzero status ends up here.
        ToastUtil.showMyToast(this.activity.hostActivity, "获取二维码错误");
        this.activity.onRequestFailed();
    }
}
