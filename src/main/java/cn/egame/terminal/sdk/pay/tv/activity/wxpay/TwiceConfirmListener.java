/*
 * Handles the dialog shown on Back: onConfirm only logs an analytics event and keeps the payment
 * page open, while onCancel logs, stops polling and closes the page as cancelled.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmCallback;

/**
 * 二次确认框回调
 */
final class TwiceConfirmListener implements ConfirmCallback {
    private WxPayActivity activity;

    TwiceConfirmListener(WxPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        CommonUtil.trackEvent(activity.activity, "g_weixin_twice_confirm",
                CommonUtil.buildAnalyticsParams(activity.activity), "微信界面");
    }

    @Override
    public void onCancel() {
        CommonUtil.trackEvent(activity.activity, "g_weixin_twice_cancel",
                CommonUtil.buildAnalyticsParams(activity.activity), "微信界面");
        // Null when the QR image never loaded; cancelling also stops PayCheckThread from posting a
        // result after the page closes.
        if (activity.checkThread != null) {
            activity.checkThread.cancel();
        }
        Intent intent = new Intent();
        // The correlator extra is added only when the QR request returned one.
        if (!TextUtils.isEmpty(activity.correlator) && activity.correlator.length() > 0) {
            intent.putExtra("correlator", activity.correlator);
        }
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
