package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.content.Intent;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class AlipayCancelAuthCallback implements ResultCallback {
    private AlipayMainActivity activity;

    AlipayCancelAuthCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onResult(ArrayList arrayList, int i, Object... objArr) {
        this.activity.loadingView.setLoadingVisibility(8);
        this.activity.isRequesting = false;
        if (i == 0) {
            // Status "0" means the device authorisation was revoked.
            if (((String) objArr[0]).equals("0")) {
                ToastUtil.showMyToast(this.activity.hostActivity, "支付宝账户" + this.activity.alipayAccount + "\n已取消对此设备的授权");
                Intent intent = new Intent();
                // Result 0 equals Activity.RESULT_CANCELED, and the updateFeeType extra tells the
                // caller to refresh its payment types.
                intent.putExtra("updateFeeType", true);
                this.activity.setResult(0, intent);
                this.activity.hostActivity.finish();
            } else {
                // The request succeeded but authorisation was not removed.
                this.activity.showError("取消授权失败");
            }
        } else {
            this.activity.showError("取消授权失败");
        }
    }
}
