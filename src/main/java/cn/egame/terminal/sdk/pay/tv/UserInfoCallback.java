/*
 * Continues SDK setup after the user info request. onUserInfo stores the bean and its access token
 * in EgameTvPayCore.storage, then runs checkPay with the saved context and params. onFailure sets
 * errorCode to -17, reports the failure and closes any progress dialog.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.task.MaxRetryListener;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.Map;

final class UserInfoCallback implements MaxRetryListener {
    private Context context;
    private Map params;
    private EgameTvPayListener listener;

    UserInfoCallback(Context context, Map params, EgameTvPayListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final void onFailure() {
        Logger.lazy("EgamePayImpl initSDK error,reason:userInfo failed");
        // errorCode is set before reportFailure is called.
        EgameTvPayCore.errorCode = -17;
        EgameTvPayCore.reportFailure();
        if (EgameTvPayCore.progressDialog != null) {
            EgameTvPayCore.progressDialog.dismiss();
        }
    }

    @Override
    public final void onUserInfo(UserInfoBean bean) {
        EgameTvPayCore.storage.userInfoBean = bean;
        // The token is stored before checkPay runs, so the pay check finds it in storage.
        EgameTvPayCore.storage.accessToken = bean.getAccess_token();
        Logger.lazy("************ getUserInfo success");
        EgameTvPayCore.checkPay(this.context, this.params);
    }
}
