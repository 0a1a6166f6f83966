/*
 * Handles the reply to a request that revokes this device's Alipay authorization. Every reply
 * first hides the loading view and clears isRequesting. Success closes the host activity with a
 * request to refresh payment types, and any other reply shows an error through the activity.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class AlipayCancelAuthCallback implements ResultCallback {
    private AlipayMainActivity activity;

    AlipayCancelAuthCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        this.activity.loadingView.setLoadingVisibility(View.GONE);
        this.activity.isRequesting = false;
        // Success needs both code 0 and params[0] equal to "0". A nonzero code or any other status
        // takes the same error path, and params is read only when code is 0.
        if (code == 0) {
            if (((String) params[0]).equals("0")) {
                ToastUtil.showMyToast(this.activity.hostActivity, "支付宝账户" + this.activity.alipayAccount + "\n已取消对此设备的授权");
                Intent intent = new Intent();
                // The updateFeeType extra tells the caller to refresh its payment types.
                intent.putExtra("updateFeeType", true);
                this.activity.setResult(Activity.RESULT_CANCELED, intent);
                this.activity.hostActivity.finish();
            } else {
                this.activity.showError("取消授权失败");
            }
        } else {
            this.activity.showError("取消授权失败");
        }
    }
}
