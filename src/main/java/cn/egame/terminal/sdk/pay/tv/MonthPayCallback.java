/*
 * Second step of the monthly-subscription check started by AuthUrlCallback. On a successful
 * request it reads the status from the extra data and reports through the parent's listener: 0
 * with the order id when the status is "0", 1 with the order id for any other status. A failed
 * request reports -1 with a query-failed message.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class MonthPayCallback implements ResultCallback {

    private AuthUrlCallback parent;

    MonthPayCallback(AuthUrlCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... datas) {
        if (code == 0) {
            String status = datas[0].toString();
            String msg = datas[1].toString();
            if ("0".equals(status)) {
                Logger.lazy("#anhui mounth already pay");
                parent.listener.onResult(0, parent.orderId);
            } else {
                parent.listener.onResult(1, parent.orderId);
            }
        } else {
            parent.listener.onResult(-1, "查询失败");
        }
    }
}
