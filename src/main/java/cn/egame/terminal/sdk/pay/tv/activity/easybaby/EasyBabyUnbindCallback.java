package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import android.content.Intent;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class EasyBabyUnbindCallback implements ResultCallback {
    private EasyBabyInputInfoActivity activity;

    EasyBabyUnbindCallback(EasyBabyInputInfoActivity easyBabyInputInfoActivity) {
        this.activity = easyBabyInputInfoActivity;
    }

    @Override
    public final void onResult(ArrayList arrayList, int i, Object... objArr) {
        this.activity.dismissLoading();
        if (i == 0) {
            this.activity.unbindResult = (String) objArr[0];
            // "0" means the unbind succeeded. Result 0 with updateFeeType asks the caller to
            // refresh its payment types.
            if ("0".equals(this.activity.unbindResult)) {
                ToastUtil.showMyToast(this.activity, "您已解绑" + this.activity.bankName + "，后四位" + this.activity.cardLastFour);
                Intent intent = new Intent();
                intent.putExtra("updateFeeType", true);
                this.activity.setResult(0, intent);
                this.activity.finish();
            } else if ("1".equals(this.activity.unbindResult)) {
                // objArr[0] is "1" on this path, so the toast reads "解绑失败:1".
                ToastUtil.showMyToast(this.activity, "解绑失败:" + ((String) objArr[0]));
                this.activity.finish();
            }
        } else {
            // A nonzero code also closes the activity. Any other unbindResult value leaves it
            // open.
            ToastUtil.showMyToast(this.activity, "解绑失败:" + ((String) objArr[0]));
            this.activity.finish();
        }
    }
}
