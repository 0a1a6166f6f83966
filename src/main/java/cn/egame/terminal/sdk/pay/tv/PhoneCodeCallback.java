/*
 * Delivers the result of the phone verification code request to the pay view core: status 0 passes
 * the code and message from the first two parameters to onPhoneCodeReceived, and any other status
 * logs and calls onPhoneCodeFailed with the core's activity.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class PhoneCodeCallback implements ResultCallback {
    private EgamePayViewCore core;

    PhoneCodeCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        if (statusCode == 0) {
            String phoneCode = (String) params[0];
            String phoneMessage = (String) params[1];
            this.core.onPhoneCodeReceived(phoneCode, phoneMessage);
            return;
        }
        Logger.lazy("获取电话验证码失败");
        this.core.onPhoneCodeFailed(EgamePayViewCore.getActivity(this.core));
    }
}
