package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class EasyBabyBindCallback implements ResultCallback {
    private EasyBabyInputInfoActivity activity;
    private String callbackData;

    EasyBabyBindCallback(EasyBabyInputInfoActivity easyBabyInputInfoActivity, String str) {
        this.activity = easyBabyInputInfoActivity;
        // This value is passed unchanged to onBindSuccess.
        this.callbackData = str;
    }

    @Override
    public final void onResult(ArrayList arrayList, int i, Object... objArr) {
        if (i == 0) {
            this.activity.onBindSuccess(this.callbackData);
        } else {
            // Prefixing "" turns a null message into the text "null".
            ToastUtil.showMyToast(this.activity, "" + ((String) objArr[0]));
        }
    }
}
