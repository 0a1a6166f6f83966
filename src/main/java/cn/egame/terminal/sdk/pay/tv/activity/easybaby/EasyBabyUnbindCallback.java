/*
 * Handles the reply to an unbind request on the easybaby input screen. It dismisses loading and,
 * on code 0, stores params[0] as unbindResult. "0" confirms the unbind with the bank name and last
 * four digits and closes with a refresh request. "1" or a nonzero code shows a failure toast and
 * closes.
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import android.app.Activity;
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
    public final void onResult(ArrayList results, int code, Object... params) {
        this.activity.dismissLoading();
        // With code 0, a status other than "0" or "1" matches neither branch, so the activity
        // stays open with loading dismissed.
        if (code == 0) {
            this.activity.unbindResult = (String) params[0];
            // "0" means the unbind succeeded. RESULT_CANCELED with updateFeeType asks the caller to
            // refresh its payment types.
            if ("0".equals(this.activity.unbindResult)) {
                ToastUtil.showMyToast(this.activity, "您已解绑" + this.activity.bankName + "，后四位" + this.activity.cardLastFour);
                Intent intent = new Intent();
                intent.putExtra("updateFeeType", true);
                this.activity.setResult(Activity.RESULT_CANCELED, intent);
                this.activity.finish();
            } else if ("1".equals(this.activity.unbindResult)) {
                // params[0] is "1" on this path, so the toast reads "解绑失败:1".
                ToastUtil.showMyToast(this.activity, "解绑失败:" + ((String) params[0]));
                this.activity.finish();
            }
        } else {
            ToastUtil.showMyToast(this.activity, "解绑失败:" + ((String) params[0]));
            this.activity.finish();
        }
    }
}
