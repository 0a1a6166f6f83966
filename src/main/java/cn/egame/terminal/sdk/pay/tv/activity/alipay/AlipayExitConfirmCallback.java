/*
 * Reacts to the second-confirmation dialog on the Alipay screen. Confirming only records an
 * analytics event and leaves payment polling running. Cancelling records its own event, stops the
 * pay-check thread if one exists, and closes the activity with RESULT_CANCELED.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmCallback;

final class AlipayExitConfirmCallback implements ConfirmCallback {
    private AlipayMainActivity activity;

    AlipayExitConfirmCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onConfirm() {
        CommonUtil.trackEvent(this.activity.hostActivity, "g_alipay_twice_confirm", CommonUtil.buildAnalyticsParams(this.activity.hostActivity), "支付宝界面");
    }

    @Override
    public final void onCancel() {
        CommonUtil.trackEvent(this.activity.hostActivity, "g_alipay_twice_cancel", CommonUtil.buildAnalyticsParams(this.activity.hostActivity), "支付宝界面");
        if (this.activity.payCheckThread != null) {
            this.activity.payCheckThread.cancel();
        }
        Intent intent = new Intent();
        // The correlator extra is added only after a correlator has been received, so before any
        // order exists the caller gets an intent with no extras.
        if (!TextUtils.isEmpty(this.activity.correlator) && this.activity.correlator.length() > 0) {
            intent.putExtra("correlator", this.activity.correlator);
        }
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        this.activity.finish();
    }
}
