/*
 * Handles the reply to an auth-URL query. On code 0 it takes the URL from the first AuthInfo
 * result and sends a GET through TubeRequest, whose reply goes to a MonthPayCallback holding this
 * object. On any other code it reports -1 with a query-failed message straight away.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class AuthUrlCallback implements ResultCallback {

    /**
     * Both fields are read directly by MonthPayCallback, which reports through this listener with
     * this order id.
     */
    final EgameTvAuthListener listener;

    final String orderId;

    private Context context;

    AuthUrlCallback(Context context, EgameTvAuthListener listener, String orderId) {
        this.context = context;
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... datas) {
        if (code == 0) {
            // When code is 0, at least one result is expected, because the first element is read
            // without a size check.
            AuthInfo info = (AuthInfo) results.get(0);
            String url = info.url;
            Logger.lazy("#anhui auth url = " + url);
            TubeRequest.getRequest(context, url, new RequestCallback(context, new MonthPayCallback(
                    this), 76, -1, false));
        } else {
            listener.onResult(-1, "查询失败");
        }
    }
}
